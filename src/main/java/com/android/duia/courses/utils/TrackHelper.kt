/*
 * Sends named analytics events through the Umeng agent.
 */
package com.android.duia.courses.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent

object TrackHelper {

    /** Reports an analytics event. */
    fun track(context: Context?, event: String) {
        // The context is passed on as given, even when it is null.
        MobclickAgent.onEvent(context, event)
    }
}
