package com.evdanix.ai_class.ui_new.list.presenter

import android.content.Intent
import com.evdanix.account.LoginState
import com.evdanix.ai_class.api.AiClassApi
import com.evdanix.ai_class.entity.ClassChapterBeam
import com.evdanix.ai_class.ui_new.list.contract.QbankListContract
import com.evdanix.tool_core.helper.ToastHelper
import com.evdanix.tool_core.net.BaseModel
import com.evdanix.tool_core.net.BaseObserver
import com.evdanix.tool_core.net.RxSchedulers
import com.evdanix.tool_core.net.ServiceGenerator
import com.evdanix.tool_core.utils.NetworkUtils

/**
 * A class's wrong ("CT") or favourite ("SC") questions by chapter: extras "listType" and "classId"
 * (a page without a class closes). Keeps the chapters shown for selection and export.
 */
class QbankListPresenter(private val view: QbankListContract.IQbankListView) {

    private var listType = "CT"
    private var classId = 0
    private var chapters: List<ClassChapterBeam> = emptyList()

    fun initIntent(intent: Intent) {
        listType = intent.getStringExtra("listType") ?: "CT"
        classId = intent.getIntExtra("classId", 0)
        if (classId <= 0) view.closePage()
    }

    fun getListType(): String = listType

    /** Loads the chapters; isExport shows them with their check marks. */
    fun loadList(isExport: Boolean) {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showNoNet(isExport)
            return
        }
        ServiceGenerator.getService(AiClassApi::class.java).getQbankChapters(classId, listType, LoginState.getUserId())
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<ArrayList<ClassChapterBeam>>() {
                override fun onSuccess(data: ArrayList<ClassChapterBeam>) {
                    chapters = data
                    if (data.isEmpty()) view.showNoData(isExport) else view.showChapters(data, isExport)
                }

                override fun onException(model: BaseModel<*>?) = view.showNoData(isExport)
                override fun onError(e: Throwable) = view.showNoNet(isExport)
            })
    }

    fun selectAll(selected: Boolean) {
        chapters.forEach { chapter -> chapter.courseList.forEach { it.isCheck = selected } }
        checkSelectState()
    }

    /** A chapter is checked when all its courses are; export needs one checked course. */
    fun checkSelectState() {
        chapters.forEach { chapter -> chapter.isCheck = chapter.courseList.isNotEmpty() && chapter.courseList.all { it.isCheck } }
        val courses = chapters.flatMap { it.courseList }
        view.setExportState(courses.none { it.isCheck }, courses.isNotEmpty() && courses.all { it.isCheck })
    }

    /** Exports the questions of the checked courses, then leaves export mode. */
    fun export() {
        val ids = chapters.flatMap { it.courseList }.filter { it.isCheck }.joinToString(",") { it.testPaperId }
        ServiceGenerator.getService(AiClassApi::class.java).exportQuestions(classId, listType, LoginState.getUserId(), ids)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<String>() {
                override fun onSuccess(data: String) {
                    ToastHelper.show("导出成功")
                    view.resetExportMode()
                }

                override fun onException(model: BaseModel<*>?) = ToastHelper.show("导出失败")
                override fun onError(e: Throwable) = ToastHelper.show("导出失败")
            })
    }

    /** An AI course: mode 1 opens its practice, mode 2 clears the list with it. */
    fun handleAiCourse(course: ClassChapterBeam.CourseListBean, mode: Int) {
        val map = hashMapOf<String, Any>("classId" to classId, "aiStatus" to course.aiStatus, "aiPaperId" to course.testPaperId)
        if (mode == 1) view.goListAnswer(true, course, map) else view.clearAll(map)
    }
}
