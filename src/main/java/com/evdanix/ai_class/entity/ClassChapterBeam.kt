package com.evdanix.ai_class.entity

/** A chapter of wrong or favourite questions, with its courses. */
class ClassChapterBeam {
    var chapterName: String = ""
    var chapterId = 0
    var isCheck = false
    var courseList: List<CourseListBean> = emptyList()

    class CourseListBean {
        var courseName: String = ""
        var workNumber = 0
        var isCheck = false
        /** 0: an ordinary course; otherwise an AI course. */
        var aiStatus = 0
        var testPaperId: String = ""
    }
}
