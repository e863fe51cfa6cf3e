package com.evdanix.tool_core.helper

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils

/**
 * The app's activities; the top one comes from utilcode's activity tracking.
 */
class ActivityManager private constructor() {

    fun getTopActivity(): Activity? = ActivityUtils.getTopActivity()

    companion object {
        private val instance = ActivityManager()

        @JvmStatic
        fun getInstance(): ActivityManager = instance
    }
}
