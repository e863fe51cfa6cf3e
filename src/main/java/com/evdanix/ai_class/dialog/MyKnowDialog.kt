/*
 * Builds a plain platform dialog on the front activity: a message text above a tappable text that
 * dismisses it. getInstance returns the dialog configured but not shown, and setContent_text fills
 * the message, so the caller still has to call show.
 */
package com.evdanix.ai_class.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import com.evdanix.tool_core.helper.ActivityManager

/** A notice with one "我知道了" button, on the activity in front. */
class MyKnowDialog private constructor(activity: Activity) : Dialog(activity) {

    private val content = TextView(activity)

    init {
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(content)
            // The button is a TextView with a click listener, not a Button, and a tap only
            // dismisses.
            addView(TextView(activity).apply { text = "我知道了"; setPadding(24, 24, 24, 24); setOnClickListener { dismiss() } })
        })
    }

    fun setContent_text(text: String) {
        content.text = text
    }

    companion object {
        /** null when no activity is in front to show it on. */
        @JvmStatic
        fun getInstance(cancelable: Boolean, outsideCancelable: Boolean, gravity: Int): MyKnowDialog? =
            ActivityManager.getInstance().getTopActivity()?.let { activity ->
                MyKnowDialog(activity).apply {
                    // setCancelable governs the back key, and setCanceledOnTouchOutside governs a
                    // touch outside the window.
                    setCancelable(cancelable)
                    setCanceledOnTouchOutside(outsideCancelable)
                    window?.setGravity(gravity)
                }
            }
    }
}
