/*
 * Robolectric tests of two video pages against a local TSpeakServer that answers each API path
 * with a fixed body. Each test first sets the Wi-Fi state, then drives the page through taps,
 * dialogs, events and lifecycle calls. It then checks the text on screen, the player's state and
 * the fields that the page sent. Server answers arrive asynchronously, so the tests wait with
 * waitFor or idle() before asserting on screen text.
 */
package com.evdanix.wulivideo.ui.videoview

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.evdanix.tool_core.helper.ApplicationHelper
import com.evdanix.wulivideo.TSpeakServer
import com.evdanix.wulivideo.TSpeakServer.Companion.idle
import com.evdanix.wulivideo.TSpeakServer.Companion.setWifi
import com.evdanix.wulivideo.TSpeakServer.Companion.waitFor
import com.evdanix.wulivideo.core.view.MarkShortVideoView
import com.evdanix.wulivideo.dialog.TwoBtTitleDialog
import com.evdanix.wulivideo.entity.ExitScreenVideoViewEvent
import com.evdanix.wulivideo.entity.TSpeakEntity
import duia.duiaapp.wulivideo.R
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class VideoPagesTest {
    /**
     * The praise answer's allPraise of 41 is the like count expected after the like, and the share
     * answer 4 is the share count shown later.
     */
    private val server = TSpeakServer(mutableMapOf("/tspeak/praise" to """{"userRegisterPraiseId":3,"allPraise":41}""",
        "/tspeak/collect" to "1", "/tspeak/progress" to "0", "/tspeak/comments" to "[]", "/tspeak/share" to "4"))

    @After
    fun tearDown() {
        // The flag is static on MarkShortVideoView, so it is cleared here and each test starts
        // with it unset whatever order the tests run in.
        MarkShortVideoView.noWifiTipShown = false
        server.shutdown()
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and can be
     * found when it returns.
     */
    private fun showVideo(entity: TSpeakEntity) = Robolectric.buildActivity(MarkVideoShowActivity::class.java,
        Intent(ApplicationHelper.getContext(), MarkVideoShowActivity::class.java).putExtra("tspeak", entity)).setup()

    @Test
    fun singleVideoLikesCollectsRotatesAndReportsProgress() {
        setWifi(true)
        // praiseBase 40 is the like count shown before any like.
        val controller = showVideo(TSpeakEntity().apply { id = "31"; praiseBase = 40; ccVideoWidth = 1280; ccVideoHeight = 720 })
        val activity = controller.get()
        assertEquals("40", activity.findViewById<TextView>(R.id.tv_like).text.toString())
        // A double tap on the video likes it; the like icon then takes the like back.
        val video = activity.findViewById<View>(R.id.mark_short_video)
        val t = SystemClock.uptimeMillis()
        // Two taps at one point, each 50 ms from down to up, with the second down 150 ms after the
        // first, make up the double tap.
        for ((at, action) in listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 150L to MotionEvent.ACTION_DOWN, 200L to MotionEvent.ACTION_UP))
            video.dispatchTouchEvent(MotionEvent.obtain(t, t + at, action, 50f, 50f, 0))
        assertTrue(server.request("/tspeak/praise").body.readUtf8().contains("type=1"))
        // The count is polled until it reads the server's allPraise of 41.
        waitFor { activity.findViewById<TextView>(R.id.tv_like).text.toString() == "41" }
        assertEquals("41", activity.findViewById<TextView>(R.id.tv_like).text.toString())
        activity.findViewById<View>(R.id.iv_like).performClick()
        // Waits for the second praise request, the unlike with type=0, to reach the server before
        // reading it.
        waitFor { server.count("/tspeak/praise") == 2 }
        assertTrue(server.request("/tspeak/praise").body.readUtf8().contains("type=0"))
        activity.findViewById<View>(R.id.iv_mark).performClick()
        assertTrue(server.request("/tspeak/collect").body.readUtf8().contains("type=1"))

        // Comments load in their sheet; a share to the first platform is counted and shown.
        activity.findViewById<View>(R.id.iv_discuss).performClick()
        idle()
        assertEquals("31", server.request("/tspeak/comments").requestUrl!!.queryParameter("videoId"))
        activity.findViewById<View>(R.id.iv_share).performClick()
        shadowOf(ShadowAlertDialog.getLatestDialog() as AlertDialog).clickOnItem(0)
        waitFor { activity.findViewById<TextView>(R.id.tv_share).text.toString() == "4" }
        // The share body is form-encoded, so the videoId field is cut out between "videoId=" and
        // the next "&".
        assertEquals("31", server.request("/tspeak/share").body.readUtf8().substringAfter("videoId=").substringBefore("&"))
        assertEquals("4", activity.findViewById<TextView>(R.id.tv_share).text.toString())

        activity.findViewById<View>(R.id.iv_full).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_like).visibility)

        val player = activity.findViewById<MarkShortVideoView>(R.id.mark_short_video).getVideoView()
        // The shadowed player's duration and position are set directly: 15000 of 60000 ms is 25
        // percent, the value expected in the progress report once the page stops.
        player.duration = 60000
        player.seekTo(15000)
        activity.finish()
        controller.pause().stop()
        assertTrue(server.request("/tspeak/progress").body.readUtf8().contains("progress=25"))
    }

    @Test
    fun singleVideoOnMobileDataShowsItsCoverAndAsksBeforePlaying() {
        setWifi(false)
        val activity = showVideo(TSpeakEntity().apply { id = "32"; lineTwoImage = server.server.url("/cover.jpg").toString() }).get()
        server.request("/cover.jpg")
        val player = shadowOf(activity.findViewById<MarkShortVideoView>(R.id.mark_short_video).getVideoView())
        // On mobile data no video URI is set until the user confirms in the dialog.
        assertNull(player.videoURIString)
        val dialog = activity.supportFragmentManager.findFragmentByTag("NO_WIFI_DIALOG") as TwoBtTitleDialog
        // The right button accepts playing on mobile data; the player then gets the URL built from
        // id 32 and starts.
        dialog.requireView().findViewById<View>(R.id.tp_dialog_right).performClick()
        assertTrue(player.videoURIString.endsWith("tspeak/video/32.mp4"))
        assertEquals(ShadowVideoView.START, player.currentVideoState)
    }

    @Test
    fun portraitPagePlaysItsUrlAndClosesOnExitEvent() {
        setWifi(true)
        val url = server.server.url("/v.mp4").toString()
        val intent = Intent(ApplicationHelper.getContext(), PortraitScreenVideoActivity::class.java).putExtra(PortraitScreenVideoActivity.VIDEO_URL_KEY, url)
        val activity = Robolectric.buildActivity(PortraitScreenVideoActivity::class.java, intent).setup().get()
        idle()
        assertTrue(activity.videoView.parent === activity.rootLayout)
        // Its landscape video on the portrait screen is a full-width 16:9 strip, not wider than the screen.
        val width = activity.resources.displayMetrics.widthPixels
        assertEquals(width, activity.videoView.layoutParams.width)
        // On a 1080-pixel-wide screen, for example, this is 1080 * 9 / 16 = 607, as integer
        // division drops the half.
        assertEquals(width * 9 / 16, activity.videoView.layoutParams.height)
        val player = shadowOf(activity.videoView.getChildAt(0) as VideoView)
        assertEquals(url, player.videoURIString)
        assertEquals(ShadowVideoView.START, player.currentVideoState)
        // The exit event posted on the default EventBus closes the page; idle() lets its delivery
        // run before the check.
        EventBus.getDefault().post(ExitScreenVideoViewEvent())
        idle()
        assertTrue(activity.isFinishing)
    }
}
