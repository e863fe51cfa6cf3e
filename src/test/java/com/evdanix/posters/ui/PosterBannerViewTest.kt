/*
 * Tests PosterBannerView against PosterTestServer. loadBanner serves the given poster JSON on the
 * list path and a null resInfo on the report path, attaches a 300 px tall banner to a fresh
 * activity, and calls loadPosters with "0" and 2. The tests then read the recorded poster request,
 * click the first bound image, and check which screen starts and what click is reported. tearDown
 * shuts the server, which clears its base-URL property, and logs out so that a login does not
 * carry into the next test.
 */
package com.evdanix.posters.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.evdanix.account.LoginState
import com.evdanix.posters.PosterTestServer
import com.evdanix.posters.PosterTestServer.Companion.POSTERS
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
class PosterBannerViewTest {
    /**
     * Nullable because one test replaces the server partway through.
     */
    private var server: PosterTestServer? = null

    @After
    fun tearDown() {
        server?.shutdown()
        LoginState.logout()
    }

    private fun loadBanner(posters: String): Pair<AppCompatActivity, PosterBannerView> {
        server = PosterTestServer(mapOf(POSTERS to answer(posters), REPORT to answer("null")))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val banner = PosterBannerView(activity, Robolectric.buildAttributeSet().build())
        // -1 is MATCH_PARENT for the width.
        activity.setContentView(banner, ViewGroup.LayoutParams(-1, 300))
        // The second argument comes back as the position query parameter, which the first test
        // checks as "2".
        banner.loadPosters("0", 2)
        return activity to banner
    }

    private fun clickFirstPoster(banner: PosterBannerView) {
        // waitFor gives up silently after 10 s; if no image is bound by then, the lookup is null
        // and the click throws.
        waitFor { banner.findViewById<View>(R.id.iv_banner_item) != null }
        banner.findViewById<ImageView>(R.id.iv_banner_item).performClick()
    }

    @Test
    fun loggedOutBannerShowsItsPostersAndOpensTheWebPage() {
        val (activity, banner) = loadBanner(
            """[{"id":1,"type":2,"loginStatus":2,"imgUrl":"a.png"},
                {"id":2,"type":2,"jumpType":3,"loginStatus":1,"imgUrl":"b.png","content":"http://page"}]"""
        )
        // Logged out, the tap below lands on poster id 2, which has loginStatus 1, so the
        // loginStatus 2 poster is not the first one shown.
        val request = server!!.request(POSTERS)!!
        assertEquals("2", request.requestUrl!!.queryParameter("position"))
        clickFirstPoster(banner)

        assertEquals(View.VISIBLE, banner.visibility)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PosterWebActivity::class.java.name, started.component!!.className)
        assertEquals(2, (started.getSerializableExtra("poster_data") as PosterBean).id)
        val report = server!!.request(REPORT)!!.requestUrl!!
        // The click report carries adId 2, action "click" and clickType 2 as query parameters.
        assertEquals(listOf("2", "click", "2"), listOf("adId", "action", "clickType").map { report.queryParameter(it) })
    }

    @Test
    fun loggedInBannerDropsLoggedOutPostersAndOpensEmbeddedPages() {
        // Logging in as 7 sends userId 7, and the loginStatus 1 poster is no longer the first one
        // shown.
        LoginState.login(7)
        val (activity, banner) = loadBanner(
            """[{"id":1,"type":2,"loginStatus":1},{"id":3,"type":2,"jumpType":22,"loginStatus":2}]"""
        )
        assertEquals("7", server!!.request(POSTERS)!!.requestUrl!!.queryParameter("userId"))
        clickFirstPoster(banner)

        val started = shadowOf(activity).nextStartedActivity
        // jumpType 22 opens PosterAgentWebActivity, where jumpType 3 above opened
        // PosterWebActivity.
        assertEquals(PosterAgentWebActivity::class.java.name, started.component!!.className)
        assertEquals(3, (started.getSerializableExtra("poster_data") as PosterBean).id)
    }

    @Test
    fun typeOnePosterReachesThePosterReceiverThatOpensItsLink() {
        val (activity, banner) = loadBanner("""[{"id":5,"type":1,"content":"https://shop.example/item"}]""")
        clickFirstPoster(banner)
        // The ACTION_VIEW intent for a type 1 poster is started on the application, not the
        // activity, and only after asynchronous work, hence the wait.
        waitFor { shadowOf(activity.application).peekNextStartedActivity() != null }

        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://shop.example/item", started.dataString)
    }

    @Test
    fun emptyAnswerOrErrorHidesTheBanner() {
        val (_, banner) = loadBanner("[]")
        // Waits until the poster request has arrived, so the GONE check follows the empty answer.
        server!!.request(POSTERS)
        waitFor { banner.visibility == View.GONE }
        assertEquals(View.GONE, banner.visibility)

        server!!.shutdown()
        // An empty route map answers every path with 404; the banner is made visible again so that
        // the next GONE can only come from the failed load.
        server = PosterTestServer(emptyMap())
        banner.visibility = View.VISIBLE
        banner.loadPosters()
        waitFor { banner.visibility == View.GONE }
        assertEquals(View.GONE, banner.visibility)
    }
}
