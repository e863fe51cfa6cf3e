package com.evdanix.wulivideo.core.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout

/** The full-screen layer that a feed video moves into; exit() animates out and hands the video back. */
class FullScreenVideoView(context: Context) : FrameLayout(context) {
    /** The video shown (kept after hide(), for handing it back). */
    var shortVideoView: ShortVideoView? = null
        private set
    private var activity: Activity? = null

    init {
        setBackgroundColor(Color.BLACK)
        isClickable = true
    }

    fun bindActivity(activity: Activity?) {
        this.activity = activity
    }

    fun setShortVideoView(view: ShortVideoView) {
        removeAllViews()
        shortVideoView = view
        view.setFullscreenstate(true)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    fun exit() = ViewTransitionHelper.startExit(this)

    /** Hides the layer and lets go of the video (which stays known to getShortVideoView). */
    fun hide() {
        removeAllViews()
        visibility = GONE
    }
}
