package com.evdanix.ai_class.entity

/** The player's video id and play authority for a lecture. */
class MengKeLiveInfo {
    var vid: String? = null
    var playauth: String? = null
}
