package com.evdanix.three_in_one.util

import android.content.Context

/** The custom study plan: notes when the user last went into it. */
object CustomPlanHelper {
    fun onEnter(context: Context) =
        context.getSharedPreferences("three_in_one", Context.MODE_PRIVATE).edit()
            .putLong("custom_plan_entered", System.currentTimeMillis()).apply()
}
