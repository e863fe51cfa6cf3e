package com.android.duia.courses.utils

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object CourseActionDispatcher {
    private const val CLICK_INTERVAL = 500L

    /** Sends the local broadcast [action] after [delayMillis]. */
    @JvmStatic
    fun sendDelayedAction(context: Context, delayMillis: Long, action: String) {
        val appContext = context.applicationContext
        Handler(Looper.getMainLooper()).postDelayed({
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent(action))
        }, delayMillis)
    }

    /** A click listener that drops repeated taps within half a second. */
    @JvmStatic
    fun setClickListener(view: View, listener: View.OnClickListener) {
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (last == 0L || now - last >= CLICK_INTERVAL) {
                last = now
                listener.onClick(it)
            }
        }
    }
}
