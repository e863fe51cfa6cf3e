/*
 * Opens PosterWebActivity through its launch helper with a PosterBean. It then checks the URL
 * loaded by the WebView inside the RecyclerView, the title and jump button shown, how the button
 * reacts to scroll events, and what tapping the button reports and starts. Each launch goes
 * through the intent that launch produces, so the bean travels as an intent extra, as it does in
 * the app. The server answers only the report path.
 */
package com.evdanix.posters.ui

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.posters.PosterTestServer
import com.evdanix.posters.PosterTestServer.Companion.REPORT
import com.evdanix.posters.PosterTestServer.Companion.answer
import com.evdanix.posters.PosterTestServer.Companion.waitFor
import com.evdanix.posters.R
import com.evdanix.posters.model.PosterBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PosterWebActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which tearDown
     * shuts down.
     */
    private val server = PosterTestServer(mapOf(REPORT to answer("null")))

    @After
    fun tearDown() = server.shutdown()

    private fun open(bean: PosterBean): PosterWebActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        PosterWebActivity.launch(host, bean)
        val intent = shadowOf(host).nextStartedActivity
        // The captured intent is replayed into a real PosterWebActivity, so the bean is read back
        // from the extras.
        return Robolectric.buildActivity(PosterWebActivity::class.java, intent).setup().get()
    }

    private fun loadedUrl(activity: PosterWebActivity): String {
        // The WebView is the list's first child, and it appears only once the list has laid out.
        // waitFor repeats the check until then, and the shadow records the last URL handed to the
        // WebView.
        waitFor { activity.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0) != null }
        val webView = activity.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0) as WebView
        return shadowOf(webView).lastLoadedUrl
    }

    /** What RecyclerView tells its scroll listeners on a scroll by dy. */
    private fun scrolled(recyclerView: RecyclerView, dy: Int) {
        // dispatchOnScrolled is not public, so reflection fires the scroll listeners without any
        // layout or touch input.
        RecyclerView::class.java.getDeclaredMethod("dispatchOnScrolled", Int::class.java, Int::class.java)
            .apply { isAccessible = true }.invoke(recyclerView, 0, dy)
    }

    /** What RecyclerView tells its scroll listeners when a scroll comes to rest. */
    private fun settled(recyclerView: RecyclerView) {
        RecyclerView::class.java.getDeclaredMethod("dispatchOnScrollStateChanged", Int::class.java)
            .apply { isAccessible = true }.invoke(recyclerView, RecyclerView.SCROLL_STATE_IDLE)
    }

    @Test
    fun pageShowsThePosterAndItsButtonReportsAndHandsThePosterOn() {
        val activity = open(
            PosterBean(id = 8, type = 2, displayType = 2, content = "https://page.example/p", topTitle = "Spring",
                jumpButtonText = "Go", jumpButtonFontColor = "#112233", position = -1)
        )
        assertEquals("https://page.example/p", loadedUrl(activity))
        assertEquals("Spring", activity.findViewById<TextView>(R.id.poster_web_title).text.toString())
        val button = activity.findViewById<TextView>(R.id.poster_web_button)
        assertEquals("Go", button.text.toString())
        assertEquals(Color.parseColor("#112233"), button.currentTextColor)

        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Scrolling by 30 pixels hides the jump button. Coming to rest shows it again.
        scrolled(list, 30)
        assertEquals(View.GONE, button.visibility)
        settled(list)
        assertEquals(View.VISIBLE, button.visibility)

        button.performClick()
        val report = server.request(REPORT)!!.requestUrl!!
        // The report carries the poster id 8, the action "click" and clickType 1.
        assertEquals(listOf("8", "click", "1"), listOf("adId", "action", "clickType").map { report.queryParameter(it) })
        // The view intent may be started after a delay, so the test waits until the application
        // has one queued.
        waitFor { shadowOf(activity.application).peekNextStartedActivity() != null }
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The button opens the poster's content URL in an outside viewer.
        assertEquals("https://page.example/p", started.dataString)
    }

    @Test
    fun pageUrlFollowsTheDisplayTypeAndEmbeddedPagesKeepTheirButton() {
        val embedded = open(
            PosterBean(id = 2, type = 2, displayType = 2, jumpType = 22, content = "https://h5.example/a", jumpButtonText = "Buy+Ask")
        )
        // With displayType 2 and jumpType 22, the content URL gains os=2, and jumpButtonText is
        // split at "+". So "Buy+Ask" gives btnText1=Buy and btnText2=Ask.
        assertEquals("https://h5.example/a?os=2&btnText1=Buy&btnText2=Ask", loadedUrl(embedded))
        scrolled(embedded.findViewById(R.id.recycler_view), 30)
        // On this embedded page the same scroll does not hide the button.
        assertEquals(View.VISIBLE, embedded.findViewById<View>(R.id.poster_web_button).visibility)

        val shared = open(PosterBean(id = 3, type = 2, displayType = 1, appAdManageId = 41, content = "unused"))
        // With displayType 1, the URL is built from appAdManageId 41 and the content string is
        // ignored.
        assertEquals("https://advert.api.posters.example/app/ad/shareAd/41", loadedUrl(shared))
    }
}
