package com.android.duia.courses.utils

object DateFormatter {

    /** A time of day such as "19:30" in milliseconds since midnight; 0 when it can't be read. */
    fun formatTime(time: String?): Long {
        val parts = time?.trim()?.split(":") ?: return 0
        val hours = parts.getOrNull(0)?.toLongOrNull() ?: return 0
        val minutes = parts.getOrNull(1)?.toLongOrNull() ?: 0
        return (hours * 60 + minutes) * 60_000
    }
}
