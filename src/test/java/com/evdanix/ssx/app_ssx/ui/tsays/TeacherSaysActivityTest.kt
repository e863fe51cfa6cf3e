/*
 * Robolectric tests for the teacher-says feed and collection activities against a TSpeakServer
 * that answers the category, video and collection paths. The feed test checks the category tabs
 * and that picking one loads that category's videos. It also checks that a row's video goes full
 * screen, that back first returns the video to its row, and that the back button then finishes the
 * activity. The collection test checks that the logged-in user's id goes with the collection
 * request.
 */
package com.evdanix.ssx.app_ssx.ui.tsays

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evdanix.account.LoginState
import com.evdanix.module_frame.wulivideo.TSpeakExportHelper
import com.evdanix.wulivideo.TSpeakServer
import com.evdanix.wulivideo.TSpeakServer.Companion.findText
import com.evdanix.wulivideo.TSpeakServer.Companion.idle
import com.evdanix.wulivideo.TSpeakServer.Companion.video
import com.evdanix.wulivideo.TSpeakServer.Companion.waitFor
import com.evdanix.wulivideo.core.view.ShortVideoView
import com.evdanix.wulivideo.helper.BridgingHelper
import duia.duiaapp.wulivideo.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeacherSaysActivityTest {
    /**
     * Made again in setUp, so each test's request log starts empty.
     */
    private lateinit var server: TSpeakServer

    @Before
    fun setUp() {
        // Each list has one video with its own title, so a title on screen shows which list was
        // loaded.
        server = TSpeakServer(mutableMapOf(
            "/tspeak/categories" to """[{"id":5,"name":"公式"}]""",
            "/tspeak/videos" to "[${video(11, "第一个视频")}]",
            "/tspeak/collects" to "[${video(12, "收藏的视频")}]"))
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun feedShowsCategoriesAndVideosAndBackLeavesFullScreenFirst() {
        val activity = Robolectric.buildActivity(TeacherSaysActivity::class.java).setup().get()
        // The feed loads after setup, so the checks wait until the first video's title is on
        // screen.
        waitFor { findText(activity.window.decorView, "第一个视频") != null }
        val root = activity.window.decorView
        assertNotNull(findText(root, "全部"))
        assertNotNull(findText(root, "公式"))
        assertNotNull(findText(root, "第一个视频"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_tp_search).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_tp_home_back).visibility)

        // A tab tap shows its category's page, which then loads.
        findText(root, "公式")!!.performClick()
        // categoryId 5 is the only category. Its tab sits at pager index 1 because "全部" takes
        // index 0.
        waitFor { server.requests.any { it.requestUrl!!.queryParameter("categoryId") == "5" } }
        assertEquals(1, activity.findViewById<ViewPager>(R.id.tp_home_vp).currentItem)
        assertTrue(server.requests.any { it.requestUrl!!.queryParameter("categoryId") == "5" })
        // Back to page 0 without animation, so position 0 below is the first video's row.
        activity.findViewById<ViewPager>(R.id.tp_home_vp).setCurrentItem(0, false)
        idle()

        // The row's video goes full screen, back brings it back into the row, a second back finishes.
        val rv = activity.findViewById<RecyclerView>(R.id.tspeak_rv)
        val video = rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ShortVideoView>(duia.duiaapp.tspeak.R.id.tp_short_video)
        (video.getChildAt(2) as View).performClick()
        val fullScreen = BridgingHelper.fullScreenVideoViewMain!!
        assertEquals(View.VISIBLE, fullScreen.visibility)
        // The same view object is moved into the full-screen container.
        assertTrue(video.parent === fullScreen)
        // The first back leaves full screen and puts the video back in its row without finishing
        // the activity.
        activity.onBackPressed()
        idle()
        assertEquals(View.GONE, fullScreen.visibility)
        assertFalse(activity.isFinishing)
        assertTrue(video.parent !== fullScreen)
        activity.findViewById<View>(R.id.iv_tp_home_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun collectionShowsTheUsersCollectedVideos() {
        // Logged in as 42, so the collection request must carry userId=42.
        LoginState.login(42)
        val activity = Robolectric.buildActivity(TeacherSaysCollectActivity::class.java).setup().get()
        waitFor { findText(activity.window.decorView, "收藏的视频") != null }
        assertNotNull(findText(activity.window.decorView, "我的收藏"))
        assertEquals("42", server.request("/tspeak/collects").requestUrl!!.queryParameter("userId"))
        // Clears the data TSpeakExportHelper keeps, which would otherwise outlive the test.
        TSpeakExportHelper.getInstance().clearTSpeakData()
    }
}
