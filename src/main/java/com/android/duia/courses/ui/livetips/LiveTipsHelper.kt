package com.android.duia.courses.ui.livetips

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.evdanix.tool_core.helper.ActivityManager

/** The live-class tips banner (TipsDialog) of the screen on top. */
class LiveTipsHelper private constructor() {

    /** The user opened a live-class push and is taken to that class: a tips banner still showing is closed. */
    fun onPushOpened(context: Context) {
        val activity = ActivityManager.getInstance().getTopActivity() as? FragmentActivity ?: return
        (activity.supportFragmentManager.findFragmentByTag(TipsDialog::class.java.simpleName) as? TipsDialog)
                ?.dismissAllowingStateLoss()
    }

    companion object {
        private val instance = LiveTipsHelper()

        fun getInstance(): LiveTipsHelper = instance
    }
}
