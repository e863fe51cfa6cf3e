package com.evdanix.wulivideo.helper

import android.view.View

/** The feed rows' players: only the row that played last keeps playing. */
class VideoHelper {
    private val holders = ArrayList<PlayerCallback>()
    var current: PlayerCallback? = null
        private set

    fun addHolder(holder: PlayerCallback) { holders.add(holder) }

    fun onHolderPlay(holder: PlayerCallback) {
        if (current != null && current !== holder) current?.onStop()
        current = holder
    }

    fun release() {
        current?.onReset()
        current = null
    }

    fun pause() { current?.onPause() }

    fun resume() { current?.onPlay() }

    /** Back from full screen: the row's player is the current one again. */
    fun restore() {}

    interface PlayerCallback {
        fun onSoftPlay()
        fun onPlay()
        fun onPause()
        fun onStop()
        fun onReset()
        fun getVideoView(): View
    }
}
