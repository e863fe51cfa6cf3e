package com.evdanix.module_frame.ai_class

import java.io.Serializable

/**
 * How a class course plays: playType 1/3 record, 2/6 video, 5 lecture video, 7 audio; classType
 * "INTERVIEW_CLASS" for interview classes. Times are epoch ms.
 */
class CourseExtraInfoBean : Serializable {
    var classType: String? = null
    var type = 0
    var playType = 0
    var scheduleChapterId = 0
    var scheduleChapterName: String? = null
    var scheduleLectureName: String? = null
    var courseLectureId: String = ""
    var startTime: String? = null
    var endTime: String? = null
    var dataTransmissionDuration = 0
}
