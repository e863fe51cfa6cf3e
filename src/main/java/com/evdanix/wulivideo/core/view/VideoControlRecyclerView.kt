/*
 * Drives playback in a list of video rows through one VideoHelper. When scrolling stops, it picks
 * the first fully visible row, or failing that the first partly visible one. If that row's holder
 * implements VideoHelper.PlayerCallback and is not already current, it is told to soft-play.
 * Nothing starts while the list is hidden from the user or a row is in full screen; init must be
 * called to attach the scroll listener.
 */
package com.evdanix.wulivideo.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.wulivideo.helper.VideoHelper

/** The feed list: plays the row that comes to rest in view, and stops playing when hidden or paused. */
class VideoControlRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private val videoHelper = VideoHelper()
    private var userVisible = false
    private var fullScreenHolder: ViewHolder? = null

    fun getVideoControlHelper() = videoHelper

    fun init() {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) playVisible()
            }
        })
    }

    fun setUserVisibleHint(visible: Boolean) {
        userVisible = visible
        if (!visible) videoHelper.pause()
    }

    /** Plays the first visible row once laid out. */
    fun playFirst() = post { playVisible() }

    private fun playVisible() {
        // Returning early while hidden or while a row owns full screen keeps a second row from
        // starting behind the visible player.
        if (!userVisible || fullScreenHolder != null) return
        val lm = layoutManager as? LinearLayoutManager ?: return
        var position = lm.findFirstCompletelyVisibleItemPosition()
        // When a row is taller than the list, no item is completely visible and NO_POSITION comes
        // back, so the first partly visible row is used instead.
        if (position == NO_POSITION) position = lm.findFirstVisibleItemPosition()
        val holder = findViewHolderForAdapterPosition(position) as? VideoHelper.PlayerCallback ?: return
        // The identity check against the current player keeps an already playing row from being
        // restarted.
        if (holder !== videoHelper.current) holder.onSoftPlay()
    }

    fun start() {}

    fun resume() {
        if (userVisible) videoHelper.resume()
    }

    fun pause() = videoHelper.pause()

    fun stop() = videoHelper.release()

    fun enterFullScreen(holder: ViewHolder) { fullScreenHolder = holder }

    fun exitFullScreen(holder: ViewHolder) { fullScreenHolder = null }
}
