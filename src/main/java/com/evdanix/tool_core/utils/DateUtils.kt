package com.evdanix.tool_core.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    /** A lesson's time from two epoch-millisecond instants: "MM月dd日 HH:mm-HH:mm"; "" without a start. */
    @JvmStatic
    fun formatCourseTime(start: Long, end: Long): String {
        if (start <= 0) return ""
        val day = SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(Date(start))
        return if (end > 0) day + "-" + SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(end)) else day
    }
}
