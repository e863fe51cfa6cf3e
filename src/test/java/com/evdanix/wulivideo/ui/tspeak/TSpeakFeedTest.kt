/*
 * Tests the short-video home and feed inside TeacherSaysActivity, with every request going to
 * TSpeakServer. setUp routes one category and one video with a commodity and a top comment, plus
 * the action endpoints, then turns Wi-Fi on, builds the activity and waits for that video's row.
 * Each test then acts on row views, pages or events, and checks the requests the server recorded,
 * the intents started, the dialogs and fragments shown, and the counts displayed. tearDown resets
 * the static state that outlives the test instance: the exported short-video data,
 * ShortVideoView.allowMobilePlay and SmallVideoHelper's robot listener. It then shuts the server
 * down.
 */
package com.evdanix.wulivideo.ui.tspeak

import android.app.AlertDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.evdanix.account.LoginState
import com.evdanix.module_frame.wulivideo.TSpeakExportHelper
import com.evdanix.module_frame.wulivideo.TSpeakViewControlEvent
import com.evdanix.opencourse.info.OpenCourseDetailActivity
import com.evdanix.ssx.app_ssx.ui.PageActivity
import com.evdanix.ssx.app_ssx.ui.tsays.TeacherSaysActivity
import com.evdanix.tool_core.waplogin.NormalWebViewActivity
import com.evdanix.wulivideo.TSpeakServer
import com.evdanix.wulivideo.TSpeakServer.Companion.findText
import com.evdanix.wulivideo.TSpeakServer.Companion.idle
import com.evdanix.wulivideo.TSpeakServer.Companion.setWifi
import com.evdanix.wulivideo.TSpeakServer.Companion.video
import com.evdanix.wulivideo.TSpeakServer.Companion.waitFor
import com.evdanix.wulivideo.core.helper.PraiseStore
import com.evdanix.wulivideo.core.view.ShortVideoView
import com.evdanix.wulivideo.core.event.ShareEvent
import com.evdanix.wulivideo.dialog.ReceiveSuccessDialog
import com.evdanix.wulivideo.dialog.RemarkBottomSheetDialogFragment
import com.evdanix.wulivideo.dialog.TwoBtTitleDialog
import com.evdanix.wulivideo.entity.ShiShouCollectRefresh
import com.evdanix.wulivideo.helper.ScrollListenerHelper
import com.evdanix.wulivideo.helper.SmallVideoHelper
import duia.duiaapp.tspeak.R
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** The short-video home and its feed, as the teacher-says screen hosts them. */
@RunWith(RobolectricTestRunner::class)
class TSpeakFeedTest {
    private lateinit var server: TSpeakServer
    private lateinit var routes: MutableMap<String, String>
    /**
     * The controller is kept alongside the activity so tests can drive lifecycle steps such as
     * pause, resume and stop.
     */
    private lateinit var controller: ActivityController<TeacherSaysActivity>
    private lateinit var activity: TeacherSaysActivity

    @Before
    fun setUp() {
        // Each value is only the data part, because TSpeakServer adds the code-0 envelope. Paths
        // left out, such as /tspeak/comment/add or /tspeak/commodity/click, answer 404 unless a
        // test adds them.
        routes = mutableMapOf(
            "/tspeak/categories" to """[{"id":5,"name":"公式"}]""",
            "/tspeak/videos" to "[${video(11, "第一个视频", ""","commodityPurchase":1,"commodityId":77,"title":"好课","topComment":{"id":"c1","videoId":"11","userName":"小明","content":"讲得好","praiseNum":1}""")}]",
            "/tspeak/praise" to """{"userRegisterPraiseId":1,"allPraise":8}""", "/tspeak/collect" to "1", "/tspeak/share" to "4",
            "/tspeak/comment/praise" to "0", "/tspeak/comments" to "[]", "/task/completeTasks" to "0", "/tspeak/progress" to "0")
        server = TSpeakServer(routes)
        // Wi-Fi is set before setup so the feed starts on Wi-Fi; the mobile-network dialog is only
        // reached later, by switching the network explicitly.
        setWifi(true)
        controller = Robolectric.buildActivity(TeacherSaysActivity::class.java).setup()
        activity = controller.get()
        // Every test starts with video 11 bound at position 0, which row() and text() rely on.
        waitFor { findText(activity.window.decorView, "第一个视频") != null }
    }

    @After
    fun tearDown() {
        TSpeakExportHelper.getInstance().clearTSpeakData()
        ShortVideoView.allowMobilePlay = false
        SmallVideoHelper.getInstance().robotClickListener = null
        server.shutdown()
    }

    private fun row(position: Int = 0): View =
        activity.findViewById<RecyclerView>(R.id.tspeak_rv).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Reads from row 0 only, the single video routed in setUp.
     */
    private fun text(id: Int) = row().findViewById<TextView>(id).text.toString()

    /** The short-video home's own fragments: its pages and what they show. */
    private fun pages() = activity.supportFragmentManager.fragments.first { it is TSpeakViewPager }.childFragmentManager

    @Test
    fun rowShowsCountsCommentAndCommodity_actionsReachTheServer() {
        assertEquals("3", text(R.id.tp_tv_share))
        assertEquals("7", text(R.id.tp_tv_good))
        assertEquals("2", text(R.id.tp_tv_comment))
        assertEquals("好课", text(R.id.tp_item_tb_tv))
        assertNotNull(findText(row(), "小明：讲得好"))

        // Logged out: the praise is kept on the device and still sent.
        row().findViewById<View>(R.id.tp_ll_good).performClick()
        // The praise count goes from the routed praiseNum of 7 to 8.
        assertEquals("8", text(R.id.tp_tv_good))
        assertTrue(PraiseStore.getInstance().isPraised(activity, "11"))
        // The praise body is form-encoded, and only its last field is checked to be type=1.
        assertEquals("type=1", server.request("/tspeak/praise").body.readUtf8().substringAfterLast("&"))

        // Collecting needs login: the app's login page opens.
        row().findViewById<View>(R.id.tp_tv_study).performClick()
        // nextStartedActivity takes the intent off Robolectric's queue, so later checks see only
        // intents started after this one.
        val login = shadowOf(activity).nextStartedActivity
        assertEquals(PageActivity.LOGIN, login.getStringExtra(PageActivity.EXTRA_PAGE))
        assertEquals("r_dspplzc_otherregister", login.getStringExtra("scene"))
        // A zero count shows the collect tap sent nothing while logged out; it only opened the
        // login page.
        assertEquals(0, server.count("/tspeak/collect"))

        // Praising the inline comment sends type 1 (praise), not the comment's position.
        findText(row(), "1")!!.performClick()
        assertTrue(server.request("/tspeak/comment/praise").body.readUtf8().endsWith("type=1"))

        // Share: the sheet's first platform; the share and the task are reported, the count shown goes up.
        row().findViewById<View>(R.id.tp_tv_share).performClick()
        // clickOnItem(0) picks the first platform in the share sheet.
        shadowOf(ShadowAlertDialog.getLatestDialog() as AlertDialog).clickOnItem(0)
        // Both calls block until their request arrives, and throw if it never comes within 10 s.
        server.request("/task/completeTasks")
        server.request("/tspeak/share")
        waitFor { text(R.id.tp_tv_share) == "4" }
        assertEquals("4", text(R.id.tp_tv_share))

        // Comments: the dialog opens and loads the video's comments.
        row().findViewById<View>(R.id.tp_tv_comment).performClick()
        idle()
        // idle lets the dialog open and load before the comments request is read.
        assertEquals("11", server.request("/tspeak/comments").requestUrl!!.queryParameter("videoId"))
        // The sheet is accepted either as a fragment of the activity or one of its children, or
        // under the tag "remark".
        assertTrue(activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .any { it is RemarkBottomSheetDialogFragment } || activity.supportFragmentManager.findFragmentByTag("remark") != null)

        // Commodity type 1 opens the goods page.
        row().findViewById<View>(R.id.tp_item_tb_trade).performClick()
        val started = shadowOf(activity).nextStartedActivity
        // The url extra is only checked for goodsDetail, not for a full address.
        assertTrue(started.getStringExtra("url")!!.contains("goodsDetail"))

        // The share's task is reported again 3 s later (awaited, so it reaches this test's server).
        waitFor { server.count("/task/completeTasks") == 2 }
        assertEquals(2, server.count("/task/completeTasks"))
    }

    @Test
    fun loggedInCollectPraiseAndCommentReachTheServer() {
        // Back from the login page, the feed reloads for the user.
        LoginState.login(9)
        // Pausing and resuming stands in for coming back from the login page. The wait needs both
        // a request carrying userId=9 and the video drawn again.
        controller.pause().resume()
        waitFor { server.requests.any { it.requestUrl!!.queryParameter("userId") == "9" } && findText(activity.window.decorView, "第一个视频") != null }
        row().findViewById<View>(R.id.tp_tv_study).performClick()
        // This is a substring check, so the fields must appear next to each other in this order in
        // the form body.
        assertTrue(server.request("/tspeak/collect").body.readUtf8().contains("videoId=11&userId=9"))
        // Logged in, a praise goes to the server only, not to the device's store.
        row().findViewById<View>(R.id.tp_ll_good).performClick()
        assertTrue(server.request("/tspeak/praise").body.readUtf8().contains("userId=9"))
        assertFalse(PraiseStore.getInstance().isPraised(activity, "11"))

        // A comment written in the sheet goes to the server, then into the row's list and count.
        routes["/tspeak/comment/add"] = """{"id":"c2","videoId":"11","userName":"我","content":"新评论"}"""
        row().findViewById<View>(R.id.tp_tv_comment).performClick()
        idle()
        // The sheet lives under the pager's child fragment manager with the tag "remark", and
        // requireView throws if it is not yet created.
        val sheet = pages().findFragmentByTag("remark")!!.requireView()
        sheet.findViewById<EditText>(R.id.tp_et_remark).setText("新评论")
        sheet.findViewById<View>(R.id.tp_tv_remark_send).performClick()
        // The count goes from the routed replyNum of 2 to 3 once the added comment is applied.
        waitFor { text(R.id.tp_tv_comment) == "3" }
        assertTrue(server.request("/tspeak/comment/add").body.readUtf8().contains("userId=9"))
        assertEquals("3", text(R.id.tp_tv_comment))
        assertNotNull(findText(row(), "我：新评论"))

        // The video stopped a quarter in (the page goes away) reports how far it was watched.
        val player = row().findViewById<ShortVideoView>(R.id.tp_short_video).getChildAt(0) as VideoView
        shadowOf(player).setDuration(60000)
        // 15000 ms of 60000 ms is 25 percent, which is sent as progress=25 when the activity
        // pauses and stops.
        player.seekTo(15000)
        controller.pause().stop()
        assertTrue(server.request("/tspeak/progress").body.readUtf8().contains("videoId=11&userId=9&progress=25"))
    }

    @Test
    fun homeSearchResultReloads_noWifiDialog_robotMoves_userChangeReloads() {
        val pager = activity.supportFragmentManager.fragments.first { it is TSpeakViewPager } as TSpeakViewPager
        activity.findViewById<View>(duia.duiaapp.wulivideo.R.id.iv_tp_search).performClick()
        // Only the intent's target is checked; the search screen itself is not launched in this
        // test.
        val search = shadowOf(activity).peekNextStartedActivityForResult()
        assertEquals(SearchTspActivity::class.java.name, search.intent.component!!.className)
        // The search page's result 9 reloads the categories and their pages.
        val loads = server.count("/tspeak/categories")
        // The route is swapped before the result, so the reload draws the new video.
        routes["/tspeak/videos"] = "[${video(15, "刷新后的视频")}]"
        shadowOf(activity).receiveResult(search.intent, 9, null)
        waitFor { findText(activity.window.decorView, "刷新后的视频") != null }
        assertTrue(server.count("/tspeak/categories") > loads)
        assertNotNull(findText(activity.window.decorView, "刷新后的视频"))

        setWifi(false)
        // The broadcast makes the pager see the switch to mobile data set just before.
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        // The cast fails if the dialog was not added under NO_WIFI_DIALOG in the pager's child
        // fragments.
        val dialog = pager.childFragmentManager.findFragmentByTag("NO_WIFI_DIALOG") as TwoBtTitleDialog
        dialog.requireView().findViewById<View>(duia.duiaapp.wulivideo.R.id.tp_dialog_right).performClick()
        assertTrue(ShortVideoView.allowMobilePlay)

        // A listener is set before the resume, after which the robot view is expected to be
        // visible.
        SmallVideoHelper.getInstance().robotClickListener = View.OnClickListener { }
        val calls = server.count("/tspeak/categories")
        LoginState.login(5)
        // Pausing and resuming only the pager, with user 5 now logged in, is enough to fetch the
        // categories again.
        pager.onPause()
        pager.onResume()
        val robot = activity.findViewById<LottieAnimationView>(duia.duiaapp.wulivideo.R.id.lav_robot_view)
        assertEquals(View.VISIBLE, robot.visibility)
        waitFor { server.count("/tspeak/categories") > calls }
        assertTrue(server.count("/tspeak/categories") > calls)
        // After setScrollState(2) the robot is expected to move right (translationX above 0);
        // after setScrollState(1) it returns to 0.
        ScrollListenerHelper.instance.setScrollState(2)
        idle()
        assertTrue(robot.translationX > 0)
        ScrollListenerHelper.instance.setScrollState(1)
        idle()
        assertEquals(0f, robot.translationX)

        // The pages are the home's own: when it goes, they go with it.
        assertTrue(pages().fragments.any { it is TSpeakFragmentNew2 })
        // Popping the back stack removes the pager, and with it every TSpeakFragmentNew2 it owned
        // as a child.
        activity.supportFragmentManager.popBackStackImmediate()
        assertTrue(activity.supportFragmentManager.fragments.none { it is TSpeakFragmentNew2 })
    }

    @Test
    fun aSecondTabTapKeepsTheTabsStillForItsOwnSecond() {
        val pager = activity.supportFragmentManager.fragments.first { it is TSpeakViewPager } as TSpeakViewPager
        val tabs = activity.findViewById<View>(duia.duiaapp.wulivideo.R.id.tp_home_group_rv)
        findText(tabs, "公式")!!.performClick()
        // Timeline: tap the category, wait 600 ms, tap 全部, wait 600 ms. The flag is still set 600
        // ms after the second tap but cleared by 1100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        findText(tabs, "全部")!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(pager.suppressTabSync)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(pager.suppressTabSync)
    }

    private fun tapCommodity(position: Int) {
        // Scrolling and idling first make the target row laid out, so row(position) finds a view
        // holder.
        activity.findViewById<RecyclerView>(R.id.tspeak_rv).scrollToPosition(position)
        idle()
        row(position).findViewById<View>(R.id.tp_item_tb_trade).performClick()
    }

    @Test
    fun collectRefreshReloadsTheFeed_commodityLinksByType() {
        // Five videos with ids 12 to 16 get commodity types 4, 3, 2, 6 and 5 at positions 0 to 4,
        // and tapCommodity addresses them by that position.
        routes["/tspeak/videos"] = listOf(""""commodityPurchase":4,"genericParameter":"88"""", """"commodityPurchase":3,"genericParameter":"2"""",
            """"commodityPurchase":2,"link":"https://shop.example/g1"""", """"commodityPurchase":6,"genericParameter":"https://page.example/p"""",
            """"commodityPurchase":5,"genericParameter":"99"""")
            .mapIndexed { i, commodity -> video(12 + i, "带商品的视频$i", ",$commodity") }.joinToString(",", "[", "]")
        val loads = server.count("/tspeak/videos")
        // Posting ShiShouCollectRefresh(true) is the only trigger for the reload checked below.
        EventBus.getDefault().post(ShiShouCollectRefresh(true))
        waitFor { findText(activity.window.decorView, "带商品的视频0") != null }
        assertTrue(server.count("/tspeak/videos") > loads)

        // Type 4 opens the public class's detail page (route 61553) with the class id.
        tapCommodity(0)
        var started = shadowOf(activity).nextStartedActivity
        assertEquals(OpenCourseDetailActivity::class.java.name, started.component!!.className)
        assertEquals("88", started.getStringExtra("open_course_id"))

        // Type 3 (route 61559, a screen these sources lack): the tap is reported, nothing opens.
        tapCommodity(1)
        // /tspeak/commodity/click has no route, so it answers 404, but each request is still
        // recorded and counted here.
        waitFor { server.count("/tspeak/commodity/click") == 2 }
        assertEquals(2, server.count("/tspeak/commodity/click"))
        // nextStartedActivity returns null when no intent is queued, which shows this tap opened
        // nothing.
        assertNull(shadowOf(activity).nextStartedActivity)

        // Type 2 asks first, then opens the Taobao link; type 6 opens its web page.
        tapCommodity(2)
        idle()
        // The last TwoBtTitleDialog among the pages is the confirm for this tap; nothing opens
        // until its right button is pressed.
        val ask = pages().fragments.last { it is TwoBtTitleDialog } as TwoBtTitleDialog
        ask.requireView().findViewById<View>(duia.duiaapp.wulivideo.R.id.tp_dialog_right).performClick()
        // The link travels as the intent's data, not as an extra.
        assertEquals("https://shop.example/g1", shadowOf(activity).nextStartedActivity.dataString)
        tapCommodity(3)
        started = shadowOf(activity).nextStartedActivity
        assertEquals(NormalWebViewActivity::class.java.name, started.component!!.className)
        assertEquals("https://page.example/p", started.getStringExtra("url"))
        // Type 5 opens the public class's live room with the class id.
        tapCommodity(4)
        started = shadowOf(activity).nextStartedActivity
        assertEquals(PageActivity.LIVE, started.getStringExtra(PageActivity.EXTRA_PAGE))
        // The genericParameter string "99" arrives as the long extra 99.
        assertEquals(99L, started.getLongExtra("id", 0))
    }

    private fun drag(fromY: Float, toY: Float) {
        val layout = activity.findViewById<View>(R.id.tspeak_refresh_srl)
        val t = SystemClock.uptimeMillis()
        // Down, move and up at x 100, 50 ms apart. A higher toY than fromY is a pull down and a
        // lower one a pull up.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, fromY, 0))
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100f, toY, 0))
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100f, toY, 0))
    }

    @Test
    fun pullDownRefreshes_pullUpAtTheEndLoadsTheNextPage() {
        // Ten videos with ids 101 to 110, shown as 视频1 to 视频10, make up the first page.
        routes["/tspeak/videos"] = (1..10).joinToString(",", "[", "]") { video(100 + it, "视频$it") }
        drag(100f, 400f)
        waitFor { findText(activity.window.decorView, "视频1") != null }
        assertNotNull(findText(activity.window.decorView, "视频1"))

        // The next request answers with one video, so a loaded second page leaves 10 + 1 = 11
        // items.
        routes["/tspeak/videos"] = "[${video(200, "第二页的视频")}]"
        val list = activity.findViewById<RecyclerView>(R.id.tspeak_rv)
        // Scrolling far past the end leaves the list at its last item, where a pull up asks for
        // the next page.
        list.scrollBy(0, 100000)
        idle()
        drag(400f, 100f)
        waitFor { list.adapter!!.itemCount == 11 }
        // server.request returns the latest /tspeak/videos request, which must carry page=2.
        assertEquals("2", server.request("/tspeak/videos").requestUrl!!.queryParameter("page"))
        assertEquals(11, list.adapter!!.itemCount)
    }

    @Test
    fun eventsReachTheFeed() {
        // A share asked for from elsewhere (here a comment of video 11) opens the share sheet.
        EventBus.getDefault().post(ShareEvent("11", "c1"))
        // The sheet is expected without idling, so the event opens it on the posting thread.
        assertNotNull(ShadowAlertDialog.getLatestDialog())
        // To Moments it goes out with the share title, as a video's share does.
        shadowOf(ShadowAlertDialog.getLatestDialog() as AlertDialog).clickOnItem(1)
        // The check reads the last message logged under the ShareSDK tag, so it relies on
        // ShadowLog capturing log output.
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").last().msg.startsWith("WechatMoments share: 颜值高的青禾老师有话对你说，快来看看吧！"))

        // The event is posted sticky, and idle lets its handler run on the main thread.
        EventBus.getDefault().postSticky(TSpeakViewControlEvent(TSpeakViewControlEvent.TSPEAK_ACTION_SHOW_LOGIN_SUCCESS_DIALOG))
        idle()
        // The dialog is looked for among the child fragments of each page, not in the activity's
        // own manager.
        assertTrue(pages().fragments.any { page -> page.childFragmentManager.fragments.any { it is ReceiveSuccessDialog } })

        // NOTIFY_LIST reloads the feed; handled sticky events are dropped.
        val loads = server.count("/tspeak/videos")
        EventBus.getDefault().postSticky(TSpeakViewControlEvent(TSpeakViewControlEvent.TSPEAK_ACTION_NOTIFY_LIST))
        idle()
        waitFor { server.count("/tspeak/videos") > loads }
        assertTrue(server.count("/tspeak/videos") > loads)
        // A null sticky event shows the handler removed it after handling, so it will not fire
        // again for a later subscriber.
        assertNull(EventBus.getDefault().getStickyEvent(TSpeakViewControlEvent::class.java))
    }
}
