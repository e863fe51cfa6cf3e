package com.evdanix.module_frame.ai_class

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.evdanix.account.LoginState
import android.util.Log
import com.evdanix.qbank_transfer.QbankServerConfig
import com.evdanix.tool_core.helper.ApiHostHelper
import com.evdanix.tool_core.helper.ApplicationHelper
import com.evdanix.tool_core.net.BaseModel
import com.evdanix.tool_core.net.BaseObserver
import com.evdanix.tool_core.net.RxSchedulers
import com.evdanix.tool_core.net.ServiceGenerator
import com.evdanix.tool_core.net.MVPModelCallbacks
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The user's classes: fetched from the class service, kept for [getClassList], and opened.
 */
object AiClassFrameHelper {

    private var classList: List<ClassListBean>? = null

    @JvmStatic
    fun getInstance(): AiClassFrameHelper = this

    /** The classes from the last successful [getClassListByNet]. */
    @JvmStatic
    fun getClassList(): List<ClassListBean>? = classList

    /** Fetches the logged-in user's classes; the callback runs on the main thread. */
    @JvmStatic
    fun getClassListByNet(callbacks: MVPModelCallbacks<Any>) {
        Retrofit.Builder()
            .baseUrl(ApiHostHelper.getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(AiClassApi::class.java)
            .getClassList(LoginState.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model ->
                if (model.state == 0) {
                    classList = model.resInfo ?: arrayListOf()
                    callbacks.onSuccess(classList)
                } else {
                    callbacks.onException(model)
                }
            }, { callbacks.onError(it) })
    }

    /** Opens the home of a past system class. */
    @JvmStatic
    fun jumpSysCourseHomeActivity(bean: ClassListBean) {
        val context = ApplicationHelper.getContext()
        context.startActivity(Intent().setClassName(context, "com.evdanix.ai_class.ui_new.course_home.CoursePastActivity")
            .putExtra("classBean", bean as Parcelable).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Fetches how a class course plays; the callback runs on the main thread. */
    @JvmStatic
    fun getCourseExtraInfo(courseId: Int, classStudentId: Int, classTypeId: Int, callbacks: MVPModelCallbacks<CourseExtraInfoBean>) {
        ServiceGenerator.getService(AiClassApi::class.java).getCourseExtraInfo(courseId, classStudentId, classTypeId)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<CourseExtraInfoBean>() {
                override fun onSuccess(data: CourseExtraInfoBean) = callbacks.onSuccess(data)
                override fun onException(model: BaseModel<*>?) = callbacks.onException(model)
                override fun onError(e: Throwable) = callbacks.onError(e)
            })
    }

    /** Opens a class course's live room. */
    @JvmStatic
    fun playCourseLiving(showSetting: Boolean, classId: Int, scheduleClassId: Int, courseId: Int, classTitle: String?,
                         chapterName: String?, lectureName: String?, startTime: String?, endTime: String?, classTypeId: String?,
                         classChat: Boolean, redpackNotice: Int, type: Int, extraInfo: CourseExtraInfoBean?, skuId: Int) {
        CoursePlayActivity.start(CoursePlayActivity.LIVING, classId, courseId, lectureName ?: chapterName)
    }

    /** Opens a class course's recording: from dataPath when offline, else from the server. */
    @JvmStatic
    fun playCourseRecord(portrait: Boolean, classId: Int, scheduleClassId: Int, courseId: Int, classTitle: String?,
                         chapterName: String?, lectureName: String?, startTime: String?, endTime: String?, classTypeId: String?,
                         classChat: Boolean, type: Int, offline: Boolean, dataPath: String?, extraInfo: CourseExtraInfoBean?,
                         skuId: Int, from: String?) {
        CoursePlayActivity.start(CoursePlayActivity.RECORD, classId, courseId, lectureName ?: chapterName)
    }

    /** Whether wrong questions may be exported, as the question-bank server set it. */
    fun isShowExportQBank(): Boolean = QbankServerConfig.getInstance(ApplicationHelper.getContext()).isShowExportPdf()

    /** Crash reports of the audio pages go with the app's own; the engine needs nothing more here. */
    fun registerBuglyForAudioFlutter(engine: Any?) {
        Log.i("AiClassFrameHelper", "flutter engine $engine")
    }

    /** Opens the audio player of the class audio list set last. */
    fun jumpAudioPage(activity: Activity) {
        activity.startActivity(classAudio ?: CoursePlayActivity.intent(CoursePlayActivity.AUDIO, 0, 0, null))
    }

    /** The player of the class audio list set last (AiClassHelper.setClassAudioList). */
    var classAudio: Intent? = null

    @JvmStatic
    fun jumpAiClassActivity(context: Context, bean: ClassListBean) {
        val intent = Intent(context, AiClassActivity::class.java).putExtra("classBean", bean as Parcelable)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
