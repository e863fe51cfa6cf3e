/*
 * Starts PosterAgentWebActivity through its start method from a host activity, then inspects the
 * WebView it places under rl_content: the URL it loaded, the supportJs bridge, file access turned
 * off, and the toast shown when a download is refused. webViewIn searches the view tree
 * depth-first and returns the first WebView it finds, or null.
 */
package com.evdanix.posters.ui

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.evdanix.posters.R
import com.evdanix.posters.model.PosterBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PosterAgentWebActivityTest {

    private fun webViewIn(group: ViewGroup): WebView? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is WebView) return child
            if (child is ViewGroup) webViewIn(child)?.let { return it }
        }
        return null
    }

    @Test
    fun embeddedPosterLoadsWithItsBridgeAndRefusesDownloads() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // start only records the intent on the host's shadow; the next line builds the activity
        // from that intent.
        PosterAgentWebActivity.start(host, PosterBean(id = 6, type = 2, displayType = 2, jumpType = 22, content = "https://h5.example/b", jumpButtonText = "Buy"))
        val activity = Robolectric.buildActivity(PosterAgentWebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        val webView = webViewIn(activity.findViewById<RelativeLayout>(R.id.rl_content))!!
        val shadow = shadowOf(webView)
        // The loaded URL is content with os=2 and btnText1, taken from jumpButtonText, appended as
        // query parameters.
        assertEquals("https://h5.example/b?os=2&btnText1=Buy", shadow.lastLoadedUrl)
        assertTrue(shadow.getJavascriptInterface("supportJs") is SupportJsInterface)
        assertFalse(webView.settings.allowFileAccess)

        // The download listener is called directly, since no real download happens here.
        shadow.downloadListener.onDownloadStart("https://h5.example/app.apk", "", "", "application/octet-stream", 10)
        assertEquals("暂不支持展示", ShadowToast.getTextOfLatestToast())
    }
}
