package com.evdanix.textdown.download.courseware

/** A courseware download: where it comes from and is kept; downState 0 downloading, 1 done. */
class TextDownTaskInfo(
    var coursewareId: Long = 0,
    var classId: Int = 0,
    var className: String = "",
    var downUrl: String = "",
    var filePath: String = "",
    var fileName: String = "",
    var downState: Int = 0
)
