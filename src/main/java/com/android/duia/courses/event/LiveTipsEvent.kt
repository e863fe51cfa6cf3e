package com.android.duia.courses.event

/** Posted by the live-class tips banner: 1 when it shows, 2 when it is dismissed. */
class LiveTipsEvent(val type: Int)
