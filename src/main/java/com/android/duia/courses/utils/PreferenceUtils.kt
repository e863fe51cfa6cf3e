/*
 * Reads and writes boolean flags in one private preferences file.
 */
package com.android.duia.courses.utils

import android.content.Context

/** The course tab's flags, in shared preferences. */
object PreferenceUtils {
    private const val PREFS = "ssx_course_prefs"

    /**
     * A key that is missing reads as false.
     */
    @JvmStatic
    fun getBoolean(context: Context, key: String): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        // apply updates the in-memory copy at once and writes to disk later, so a read right after
        // the write sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }
}
