/*
 * Turns a calendar day into Chinese labels: a relative name for today and the next two days, and a
 * weekday name.
 */
package com.android.duia.courses.utils

import java.util.Calendar

object CalendarFormatter {
    private val WEEKDAYS = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    /** "今天", "明天" or "后天" for those days, else null. */
    fun relativeDay(day: Calendar): String? {
        val date = Calendar.getInstance()
        // Steps a fresh "now" forward one day per label and compares year and day of year, so the
        // check also holds across a year end.
        for (label in arrayOf("今天", "明天", "后天")) {
            if (day.get(Calendar.YEAR) == date.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) return label
            date.add(Calendar.DAY_OF_YEAR, 1)
        }
        return null
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the minus one.
     */
    fun weekday(day: Calendar): String = WEEKDAYS[day.get(Calendar.DAY_OF_WEEK) - 1]
}
