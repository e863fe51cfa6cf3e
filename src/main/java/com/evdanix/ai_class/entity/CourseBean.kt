package com.evdanix.ai_class.entity

/** One course of a chapter, its courseware (pptUrl); down_state and pdf_down_state are the video's and the PDF's download states. */
class CourseBean {
    var courseId = 0
    var chapterName: String = ""
    var courseName: String = ""
    var pptUrl: String = ""
    var down_state = 0
    var pdf_down_state = 0
}
