package com.evdanix.ai_class.hepler

import android.app.Activity
import android.content.Intent
import com.evdanix.ai_class.entity.LearnParamBean
import com.evdanix.module_frame.ai_class.AiClassFrameHelper
import com.evdanix.module_frame.ai_class.ClassListBean
import com.evdanix.module_frame.ai_class.CourseExtraInfoBean
import com.evdanix.module_frame.ai_class.CoursePlayActivity

/** Class helpers: the learning parameters of a class, its download interval and the cache screen. */
object AiClassHelper {

    /** Minutes to wait between downloads, by class id, as the class's short info gave them. */
    private val downloadIntervals = HashMap<Int, Int>()

    @JvmStatic
    fun handleDownloadInterval(bean: ClassListBean?, interval: Int) {
        if (bean != null) downloadIntervals[bean.classId] = interval
    }

    @JvmStatic
    fun getLearnParamBean(bean: ClassListBean?, className: String?): LearnParamBean = LearnParamBean().apply {
        if (bean != null) {
            skuId = bean.skuId
            classId = bean.classId
            this.className = className ?: bean.classTypeTitle ?: ""
        }
    }

    /** Opens the video/PDF cache picker of a class's courses. */
    @JvmStatic
    fun jumpAddOfflineCacheActivity(activity: Activity, classId: Int, bean: ClassListBean?, className: String?, isPast: Boolean) {
        activity.startActivity(Intent().setClassName(activity, "com.evdanix.ai_class.ui.addofflinecache.view.VideoAndPdfCacheActivity")
            .putExtra("downType", 1).putExtra("learnParamBean", getLearnParamBean(bean, className)))
    }

    /** Plays a downloaded class audio. */
    @JvmStatic
    fun playAudioCache(classId: Int, courseId: Long, extraInfo: String?, skuId: Int, classTypeTitle: String?, chapterId: Int,
                       chapterName: String?, lectureId: Int, resourceId: String?, duration: Long) {
        CoursePlayActivity.start(CoursePlayActivity.AUDIO, classId, courseId.toInt(), chapterName)
    }

    /** Plays a downloaded class video from filePath. */
    @JvmStatic
    fun playVideoOffline(activity: Activity, filePath: String?, fileName: String?, resourceId: String?, classId: Int, courseId: Long,
                         portrait: Boolean, lectureName: String?, chapterName: String?, coverUrl: String?) {
        CoursePlayActivity.start(CoursePlayActivity.VIDEO, classId, courseId.toInt(), lectureName)
    }

    /** Plays a class course's video. */
    @JvmStatic
    fun toCourseVideo(activity: Activity, extraInfo: CourseExtraInfoBean, classId: Int, courseId: Long) {
        CoursePlayActivity.start(CoursePlayActivity.VIDEO, classId, courseId.toInt(), extraInfo.scheduleLectureName)
    }

    /** Makes a class course the audio that AiClassFrameHelper.jumpAudioPage plays. */
    @JvmStatic
    fun setClassAudioList(extraInfo: CourseExtraInfoBean, classId: Int, courseId: Long) {
        AiClassFrameHelper.classAudio = CoursePlayActivity.intent(CoursePlayActivity.AUDIO, classId, courseId.toInt(), extraInfo.scheduleLectureName)
    }
}
