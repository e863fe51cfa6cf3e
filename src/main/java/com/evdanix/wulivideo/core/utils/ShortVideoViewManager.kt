/*
 * Holds one shared ShortVideoView that one page hands to the portrait full-screen page.
 */
package com.evdanix.wulivideo.core.utils

import com.evdanix.tool_core.helper.ApplicationHelper
import com.evdanix.wulivideo.core.view.ShortVideoView

/** The video view handed to the portrait full-screen page. */
class ShortVideoViewManager private constructor() {
    private var videoView: ShortVideoView? = null

    fun setVideoView(view: ShortVideoView) {
        videoView = view
    }

    /**
     * Creates a view on the application context when the slot is empty and keeps it, so two calls
     * return the same view.
     */
    fun getVideoView(): ShortVideoView = videoView ?: ShortVideoView(ApplicationHelper.getContext()).also { videoView = it }

    fun releaseVideoView() {
        // Stops playback before clearing, so the next getVideoView() makes a new view.
        videoView?.stop()
        videoView = null
    }

    companion object {
        private val INSTANCE = ShortVideoViewManager()
        @JvmStatic fun getInstance() = INSTANCE
    }
}
