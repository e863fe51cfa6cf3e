package com.evdanix.posters.ui

import android.webkit.WebSettings

object WebSettingsHelper {
    fun setFileAccess(settings: WebSettings, allow: Boolean) {
        settings.allowFileAccess = allow
    }

    fun setFileUrlAccess(settings: WebSettings, allow: Boolean) {
        settings.allowFileAccessFromFileURLs = allow
    }
}
