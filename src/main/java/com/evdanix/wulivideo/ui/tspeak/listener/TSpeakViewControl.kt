package com.evdanix.wulivideo.ui.tspeak.listener

interface TSpeakViewControl {
    /** Told by a feed whether its list is scrolled to the top, and when it enters or leaves full screen. */
    interface ViewControlListener {
        fun onTopChanged(top: Boolean)
        fun onFullScreenChanged(fullScreen: Boolean) {}
    }
}
