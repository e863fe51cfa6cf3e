package com.evdanix.ssx.app_ssx.ui.user

/** One function icon: what a tap does (type), its title and its icon. */
data class FunctionEntry(val type: Int, val title: String, val iconRes: Int)
