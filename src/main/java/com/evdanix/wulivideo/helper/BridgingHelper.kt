package com.evdanix.wulivideo.helper

import com.evdanix.wulivideo.core.view.FullScreenVideoView

object BridgingHelper {
    /** The shared full-screen view (made by TSpeakExportHelper.getFullScreenVideoView). */
    @JvmStatic
    var fullScreenVideoViewMain: FullScreenVideoView? = null
}
