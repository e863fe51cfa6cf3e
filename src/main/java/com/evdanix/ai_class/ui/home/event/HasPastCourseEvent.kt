package com.evdanix.ai_class.ui.home.event

/**
 * 班课列表中有无过期系统班
 */
data class HasPastCourseEvent(var hasPast: Boolean)
