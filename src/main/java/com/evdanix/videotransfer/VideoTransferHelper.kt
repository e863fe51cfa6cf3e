package com.evdanix.videotransfer

import com.evdanix.videotransfer.callback.ClassVideoTongjiCallback

/** The bridge to the video player: where and how often (seconds) it reports class video progress. */
object VideoTransferHelper {

    var reportInterval = 0
        private set
    var classVideoTongjiCallback: ClassVideoTongjiCallback? = null
        private set

    @JvmStatic
    fun getInstance() = this

    fun setClassVideoTongjiCallback(interval: Int, callback: ClassVideoTongjiCallback) {
        reportInterval = interval
        classVideoTongjiCallback = callback
    }
}
