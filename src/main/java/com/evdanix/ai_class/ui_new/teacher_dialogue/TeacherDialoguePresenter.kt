package com.evdanix.ai_class.ui_new.teacher_dialogue

import com.evdanix.account.LoginState
import com.evdanix.ai_class.R
import com.evdanix.ai_class.api.AiClassApi
import com.evdanix.ai_class.hepler.CourseWareRecordHelper
import com.evdanix.module_frame.ai_class.AiClassFrameHelper
import com.evdanix.module_frame.ai_class.CourseExtraInfoBean
import com.evdanix.module_frame.ai_class.TeacherDialogueBean
import com.evdanix.textdown.download.courseware.TextDownTaskInfo
import com.evdanix.tool_core.helper.ApplicationHelper
import com.evdanix.tool_core.helper.ToastHelper
import com.evdanix.tool_core.net.BaseModel
import com.evdanix.tool_core.net.BaseObserver
import com.evdanix.tool_core.net.MVPModelCallbacks
import com.evdanix.tool_core.net.RxSchedulers
import com.evdanix.tool_core.net.ServiceGenerator
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A class's teacher dialogues: loads them (and, once, the class's red packets), marks their courseware
 * download states from the records, opens one dialogue's courseware and replay, and plays that replay.
 */
class TeacherDialoguePresenter(
    private val showLoading: () -> Unit,
    private val hideLoading: () -> Unit,
    private val onDialoguesLoaded: (ArrayList<TeacherDialogueBean>?) -> Unit,
    private val refreshRows: () -> Unit,
    private val showRedPackets: (ArrayList<String>?) -> Unit
) {
    private val disposables = CompositeDisposable()
    private var dialogues: List<TeacherDialogueBean> = emptyList()
    private var redPacketsAsked = false

    /** The id of the dialogue whose courseware and full replay are shown; 0 for none. */
    var openedId = 0
        private set

    private abstract inner class Observer<T> : BaseObserver<T>() {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }
    }

    fun loadDialogueList(classId: Int, skuId: Int, className: String) {
        ServiceGenerator.getService(AiClassApi::class.java).getFamousDialogueList(classId, skuId, LoginState.getUserId())
            .compose(RxSchedulers.compose())
            .subscribe(object : Observer<ArrayList<TeacherDialogueBean>>() {
                override fun onSuccess(data: ArrayList<TeacherDialogueBean>) {
                    data.forEach { it.classId = classId }
                    refreshDownloadState(className, skuId, classId, data, false)
                    onDialoguesLoaded(data)
                    if (!redPacketsAsked) loadRedPackets(classId)
                }

                override fun onException(model: BaseModel<*>?) = onDialoguesLoaded(null)
                override fun onError(e: Throwable) = onDialoguesLoaded(null)
            })
    }

    private fun loadRedPackets(classId: Int) {
        redPacketsAsked = true
        ServiceGenerator.getService(AiClassApi::class.java).getDialogueRedPackets(classId, LoginState.getUserId())
            .compose(RxSchedulers.compose())
            .subscribe(object : Observer<ArrayList<String>>() {
                override fun onSuccess(data: ArrayList<String>) {
                    if (data.isNotEmpty()) showRedPackets(data)
                }

                override fun onError(e: Throwable) = showRedPackets(null)
            })
    }

    /** The list now shown. */
    fun onListLoaded(list: ArrayList<TeacherDialogueBean>) {
        dialogues = list
    }

    fun getDownloadRecord(classId: Int, coursewareId: Int): TextDownTaskInfo? = CourseWareRecordHelper.getRecord(classId, coursewareId)

    /** statePdf from the records: 0 none, 1 downloading, 2 downloaded; redraw redraws the rows. */
    fun refreshDownloadState(className: String, skuId: Int, classId: Int, list: List<TeacherDialogueBean>?, redraw: Boolean) {
        list?.forEach {
            it.className = className
            it.skuId = skuId
            it.statePdf = CourseWareRecordHelper.getState(classId, it.id)
        }
        if (redraw) refreshRows()
    }

    /** Shows the courseware and full replay of bean, or hides them when they are shown. */
    fun toggleCourseware(bean: TeacherDialogueBean) {
        openedId = if (openedId == bean.id) 0 else bean.id
        refreshRows()
    }

    /** Plays the full replay of the opened dialogue. */
    fun playFullReplay() {
        val bean = dialogues.firstOrNull { it.id == openedId } ?: return
        showLoading()
        AiClassFrameHelper.getCourseExtraInfo(bean.id, 0, 0, object : MVPModelCallbacks<CourseExtraInfoBean> {
            override fun onSuccess(result: CourseExtraInfoBean) {
                hideLoading()
                AiClassFrameHelper.playCourseRecord(false, bean.classId, 0, bean.id, bean.className, result.scheduleChapterName,
                    bean.name, result.startTime, result.endTime, result.classType, false, result.type, false, null, result,
                    bean.skuId, "teacher_dialogue")
            }

            override fun onException(model: BaseModel<*>?) = onError(IllegalStateException(model?.stateInfo))

            override fun onError(throwable: Throwable) {
                hideLoading()
                ToastHelper.show(ApplicationHelper.getContext().getString(R.string.ai_str_duia_d_net_error_tip))
            }
        })
    }

    fun release() = disposables.dispose()
}
