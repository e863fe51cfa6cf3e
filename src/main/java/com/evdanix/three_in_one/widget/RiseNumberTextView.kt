/*
 * withNumber sets the target and returns the view for chaining. start then animates the text from
 * 0 to the target over one second.
 */
package com.evdanix.three_in_one.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A number that counts up from 0 to its value once started. */
class RiseNumberTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var number = 0

    fun withNumber(number: Int): RiseNumberTextView {
        this.number = number
        return this
    }

    fun start() {
        ValueAnimator.ofInt(0, number).setDuration(1000).apply {
            // Each frame writes the current int as text, so the last frame shows the target
            // itself. A negative target counts down.
            addUpdateListener { text = it.animatedValue.toString() }
        }.start()
    }
}
