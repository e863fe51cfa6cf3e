package com.evdanix.ai_class.hepler

import com.evdanix.module_frame.ai_class.CourseExtraInfoBean
import com.evdanix.module_frame.ai_class.CoursePlayActivity

/** Opens the live rooms of interview classes. */
object LivingVodHelperProxy {

    /** The chapter live room of a class's course. */
    @JvmStatic
    fun toMNChapterLiving(classId: Long, courseId: Int, extraInfo: CourseExtraInfoBean?) {
        CoursePlayActivity.start(CoursePlayActivity.LIVING, classId.toInt(), courseId, extraInfo?.scheduleLectureName)
    }
}
