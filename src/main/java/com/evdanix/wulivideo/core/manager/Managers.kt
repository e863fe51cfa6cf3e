package com.evdanix.wulivideo.core.manager

import com.evdanix.wulivideo.core.view.ShortVideoView

/** The short video that is playing now, so that only one plays at a time. */
class TSpeakPlayerManager private constructor() {
    private var player: ShortVideoView? = null

    fun getPlayer(): ShortVideoView? = player

    fun setPlayer(view: ShortVideoView) {
        if (player !== view) player?.pause()
        player = view
    }

    fun stopPlayer() {
        player?.pause()
        player = null
    }

    companion object {
        private val INSTANCE = TSpeakPlayerManager()
        @JvmStatic fun getInstance() = INSTANCE
    }
}

/** Whether the user acted on the single-video page (like, comment, share, collect). */
class PlayStateManager private constructor() {
    @JvmField var userActed = false

    companion object {
        private val INSTANCE = PlayStateManager()
        @JvmStatic fun getInstance() = INSTANCE
    }
}
