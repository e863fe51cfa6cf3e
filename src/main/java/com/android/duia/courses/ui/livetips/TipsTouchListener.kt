package com.android.duia.courses.ui.livetips

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * Follows a touch on a view: onDown, onMove and onUp for each event, and onClick when the finger
 * is lifted after moving past the touch slop (a swipe on the card). It never consumes the events,
 * so the view's own click listener still handles taps.
 */
abstract class TipsTouchListener : View.OnTouchListener {
    private var downX = 0f
    private var downY = 0f

    abstract fun onClick(point: MotionEvent)
    abstract fun onDown(point: MotionEvent)
    abstract fun onUp(point: MotionEvent)
    abstract fun onMove(point: MotionEvent)

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                onDown(event)
            }
            MotionEvent.ACTION_MOVE -> onMove(event)
            MotionEvent.ACTION_UP -> {
                onUp(event)
                val slop = ViewConfiguration.get(v.context).scaledTouchSlop
                if (Math.abs(event.rawX - downX) > slop || Math.abs(event.rawY - downY) > slop) onClick(event)
            }
        }
        return false
    }
}
