package com.evdanix.module_frame.wulivideo

/** An activity that hosts the short-video full-screen view and hides its status bar meanwhile. */
interface IFullScreenVideoViewGet {
    fun hidenStatusBar()
    fun showStatusBar()
}
