/*
 * Tests the keyword search screen against TSpeakServer. Keyword history is kept in
 * SearchHistoryHelper as one string joined by "#@TP@#", newest first, and pressing Enter in the
 * search box sends /tspeak/search with a keyword parameter. Results appear in a TSpeakFragmentNew2
 * that receives them as arguments and has a praise/newest sort switch. The tests also cover
 * full-screen playback with its back handling, and clearing the history through a confirm dialog.
 * Each test routes its search response before building the activity. tearDown clears the shared
 * short-video data and stops the server, so no state carries into the next test.
 */
package com.evdanix.wulivideo.ui.tspeak

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.module_frame.wulivideo.TSpeakExportHelper
import com.evdanix.tool_core.helper.SearchHistoryHelper
import com.evdanix.wulivideo.TSpeakServer
import com.evdanix.wulivideo.TSpeakServer.Companion.findText
import com.evdanix.wulivideo.TSpeakServer.Companion.idle
import com.evdanix.wulivideo.TSpeakServer.Companion.video
import com.evdanix.wulivideo.TSpeakServer.Companion.waitFor
import com.evdanix.wulivideo.core.view.ShortVideoView
import com.evdanix.wulivideo.dialog.TwoBtTitleDialog
import duia.duiaapp.wulivideo.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchTspActivityTest {
    /**
     * The two videos carry sortDate 1 and 2, and the one with sortDate 2 (id 21) is the result the
     * test expects at the top.
     */
    private val routes = mutableMapOf("/tspeak/search" to """{"videos":[${video(20, "早的视频", ",\"sortDate\":1")},${video(21, "搜到的视频", ",\"sortDate\":2")}]}""")
    /**
     * JUnit makes a new instance per test method, so every test gets its own server, started
     * before its body runs.
     */
    private val server = TSpeakServer(routes)

    @After
    fun tearDown() {
        TSpeakExportHelper.getInstance().clearTSpeakData()
        server.shutdown()
    }

    private fun search(activity: Activity, keyword: String) {
        val box = activity.findViewById<EditText>(R.id.et_search)
        box.setText(keyword)
        // A search starts from the Enter key event on the box itself; no button is tapped.
        box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
    }

    @Test
    fun searchKeepsSixNewestKeywordsAndShowsResults_backGivesResult9() {
        // Six stored keywords, a through f, in that order.
        SearchHistoryHelper.saveSearchHistory("a#@TP@#b#@TP@#c#@TP@#d#@TP@#e#@TP@#f")
        val activity = Robolectric.buildActivity(SearchTspActivity::class.java).setup().get()
        assertNotNull(findText(activity.window.decorView, "f"))
        search(activity, "c")
        // Trace: "c" was third among a..f. It moves to the front and the rest keep their order,
        // giving c,a,b,d,e,f: still six entries, with no duplicate and none dropped.
        assertEquals("c#@TP@#a#@TP@#b#@TP@#d#@TP@#e#@TP@#f", SearchHistoryHelper.getSearchHistory())
        assertEquals("c", server.request("/tspeak/search").requestUrl!!.queryParameter("keyword"))
        waitFor { activity.supportFragmentManager.fragments.any { it is TSpeakFragmentNew2 } }
        // The results reach the fragment through its "searchList" argument rather than a fetch of
        // its own.
        assertTrue(activity.supportFragmentManager.fragments.any { it is TSpeakFragmentNew2 && it.arguments!!.containsKey("searchList") })
        // The results' rows are laid out and shown, newest first.
        waitFor { findText(activity.window.decorView, "搜到的视频") != null }
        assertTrue(activity.findViewById<RecyclerView>(duia.duiaapp.tspeak.R.id.tspeak_rv).childCount > 0)
        assertNotNull(findText(activity.findViewById(R.id.frame_search_tp), "搜到的视频"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cl_result).visibility)
        val row = activity.findViewById<RecyclerView>(duia.duiaapp.tspeak.R.id.tspeak_rv).findViewHolderForAdapterPosition(0)!!.itemView
        assertNotNull(findText(row, "搜到的视频"))

        // A row's video goes full screen: back first leaves full screen, then finishes with result 9.
        (row.findViewById<ShortVideoView>(duia.duiaapp.tspeak.R.id.tp_short_video).getChildAt(2) as View).performClick()
        assertEquals(View.VISIBLE, activity.fullScreenView!!.visibility)
        // While full screen is shown, back only hides it, and idle lets the hide run before the
        // check.
        activity.onBackPressed()
        idle()
        assertEquals(View.GONE, activity.fullScreenView!!.visibility)
        assertFalse(activity.isFinishing)
        // With full screen already gone, the second back finishes the screen and sets result code
        // 9.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(9, shadowOf(activity).resultCode)
    }

    private fun firstRow(activity: SearchTspActivity) =
        activity.findViewById<RecyclerView?>(duia.duiaapp.tspeak.R.id.tspeak_rv)?.findViewHolderForAdapterPosition(0)?.itemView

    /**
     * Drawables loaded separately are different objects, so matching constantState is how this
     * tells they come from the same resource.
     */
    private fun isIcon(view: ImageView, icon: Int) = view.drawable.constantState == view.context.getDrawable(icon)!!.constantState

    @Test
    fun praiseOrderFollowsThePraiseCountsShown_aNewSearchStartsNewestFirst() {
        // The orders are rigged to disagree. By sortDate (2 vs 1) the new video leads, and with
        // praiseBase (50 vs 1) it would also lead by praise. Only praiseNum (2 vs 9) puts the old
        // one first, so an old video on top means praiseNum decided.
        routes["/tspeak/search"] = "{\"videos\":[${video(20, "新的少赞", ",\"sortDate\":2,\"praiseBase\":50").replace("\"praiseNum\":7", "\"praiseNum\":2")}," +
            "${video(21, "旧的多赞", ",\"sortDate\":1,\"praiseBase\":1").replace("\"praiseNum\":7", "\"praiseNum\":9")}]}"
        val activity = Robolectric.buildActivity(SearchTspActivity::class.java).setup().get()
        search(activity, "甲")
        waitFor { firstRow(activity)?.let { findText(it, "新的少赞") } != null }
        // Base counts are off, so praise order follows the praiseNum shown.
        val switch = activity.findViewById<ImageView>(R.id.iv_switch)
        switch.performClick()
        waitFor { firstRow(activity)?.let { findText(it, "旧的多赞") } != null }
        assertNotNull(findText(firstRow(activity)!!, "旧的多赞"))
        // tp_icon_zr is the icon after switching to praise order; the fresh search below expects
        // tp_icon_zx again.
        assertTrue(isIcon(switch, R.drawable.tp_icon_zr))

        // A new search lists newest first, and its switch says so; a tap then orders by praise.
        val first = activity.tspeakFragment
        search(activity, "乙")
        waitFor { activity.tspeakFragment !== first && firstRow(activity)?.let { findText(it, "新的少赞") } != null }
        assertNotNull(findText(firstRow(activity)!!, "新的少赞"))
        assertTrue(isIcon(switch, R.drawable.tp_icon_zx))
        switch.performClick()
        waitFor { firstRow(activity)?.let { findText(it, "旧的多赞") } != null }
        assertNotNull(findText(firstRow(activity)!!, "旧的多赞"))
    }

    @Test
    fun tagSearchWithNoResultShowsNoData_clearAllEmptiesHistory() {
        // An empty videos array is what drives the no-data text.
        routes["/tspeak/search"] = """{"videos":[]}"""
        SearchHistoryHelper.saveSearchHistory("旧的")
        val activity = Robolectric.buildActivity(SearchTspActivity::class.java).setup().get()
        (findText(activity.window.decorView, "旧的")!!.parent as View).performClick()
        assertEquals("旧的", server.request("/tspeak/search").requestUrl!!.queryParameter("keyword"))
        waitFor { findText(activity.window.decorView, "暂无数据") != null }
        assertNotNull(findText(activity.window.decorView, "暂无数据"))
        // Two searches in a row, with no return to the history view: each keyword stays in the history.
        search(activity, "甲")
        search(activity, "乙")
        // Trace: the history starts as just 旧的. Searching 甲 puts it first, then 乙 goes in front of
        // that, so the newest is leftmost.
        assertEquals("乙#@TP@#甲#@TP@#旧的", SearchHistoryHelper.getSearchHistory())

        // The delete icon only asks through TwoBtTitleDialog; nothing is cleared until its right
        // button is pressed.
        activity.findViewById<View>(R.id.iv_search_his_del).performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is TwoBtTitleDialog } }
        val dialog = activity.supportFragmentManager.fragments.first { it is TwoBtTitleDialog } as TwoBtTitleDialog
        dialog.requireView().findViewById<View>(R.id.tp_dialog_right).performClick()
        assertEquals("", SearchHistoryHelper.getSearchHistory())
        // Once the history is empty, its whole panel is hidden, not just its entries.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cl_history).visibility)
    }
}
