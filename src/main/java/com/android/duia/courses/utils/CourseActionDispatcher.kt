package com.android.duia.courses.utils

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evdanix.ssx.lib_common.ssx.LivingHelper

object CourseActionDispatcher {
    /** Sends the local broadcast [action] after [delayMillis]. */
    @JvmStatic
    fun sendDelayedAction(context: Context, delayMillis: Long, action: String) {
        val appContext = context.applicationContext
        Handler(Looper.getMainLooper()).postDelayed({
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent(action))
        }, delayMillis)
    }

    /** A click listener that drops repeated taps within half a second (the app's one such listener). */
    @JvmStatic
    fun setClickListener(view: View, listener: View.OnClickListener) = LivingHelper.setSafeClickListener(view, listener)
}
