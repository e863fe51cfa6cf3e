package com.evdanix.posters.ui

import android.app.Activity
import android.webkit.JavascriptInterface
import com.evdanix.posters.helper.PosterActionHandler
import com.evdanix.posters.model.PosterBean

/**
 * The poster page's bridge ("supportJs"): its buttons (btnText1/btnText2) hand the poster on like
 * the jump button of PosterWebActivity, or close the page.
 */
class SupportJsInterface(private val activity: Activity, private val posterBean: PosterBean) {

    @JavascriptInterface
    fun jump() {
        activity.runOnUiThread {
            PosterActionHandler.trackClick(activity, posterBean.id, 1)
            PosterActionHandler.openPoster(activity, posterBean)
        }
    }

    @JavascriptInterface
    fun close() {
        activity.runOnUiThread { activity.finish() }
    }
}
