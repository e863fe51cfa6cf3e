package com.evdanix.ai_class.entity

/** One chapter of a class's catalogue, with its courses. */
class ChapterBean {
    var chapterId = 0
    var chapterName: String = ""
    var courses: ArrayList<CourseBean>? = null
}
