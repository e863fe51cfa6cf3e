package com.android.duia.courses.model

/** Values carried in the course broadcasts (COURSE_EVENT_TYPE, COURSE_CONSULT_ACTION). */
object BroadCastEvent {
    enum class CourseEventType(val type: Int) { PAY_DETAIL(1), LIVING(2) }

    enum class CourseConsultEvent(val type: Int) { HALF_FREE(1), HALF_PAY(2) }
}
