package com.evdanix.three_in_one.util

import android.content.Context

/** The id of the last "teacher says" item the user opened: a newer one gets the new-item dot. */
object TeacherSaysReadStore {
    private const val PREFS = "three_in_one"
    private const val KEY = "teacher_says_read_id"

    fun getLastReadId(context: Context): String? = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)

    fun saveLastReadId(context: Context, id: String) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, id).apply()
}
