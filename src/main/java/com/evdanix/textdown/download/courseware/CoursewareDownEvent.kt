package com.evdanix.textdown.download.courseware

/** Posted on EventBus when a courseware download ends: state 0 with the finished task, 1 with one that failed. */
class CoursewareDownEvent(val state: Int, val currentfinishInfo: TextDownTaskInfo?)
