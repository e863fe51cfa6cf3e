package com.evdanix.wulivideo.core.event

/** Asks the feed to share a video (or one of its comments when commentId is set). */
class ShareEvent(val videoId: String?, val commentId: String?)
