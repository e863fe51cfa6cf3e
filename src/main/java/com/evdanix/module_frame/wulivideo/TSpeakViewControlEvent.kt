/*
 * Carries one action code, taken from the companion's constants and read as a plain Java field
 * through @JvmField.
 */
package com.evdanix.module_frame.wulivideo

/** Control messages to the short-video pages. */
class TSpeakViewControlEvent(@JvmField val action: Int) {
    companion object {
        const val TSPEAK_ACTION_SHOW_NO_WIFI_DIALOG = 1
        const val TSPEAK_ACTION_NOTIFY_LIST = 2
        const val TSPEAK_ACTION_SHOW_LOGIN_SUCCESS_DIALOG = 3
    }
}
