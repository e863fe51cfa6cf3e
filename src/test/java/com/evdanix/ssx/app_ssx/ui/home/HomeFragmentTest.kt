/*
 * Runs the home screen inside a real main activity under Robolectric against a canned HTTP server,
 * and checks what each home card shows and which page each tap starts. HomeTestSupport builds the
 * server from path-to-answer pairs and starts the home activity. The property initialisers run top
 * to bottom, so the server exists before the activity starts, and list is the home RecyclerView
 * found after that. Tests swap answers through HomeTestSupport.changed, drive the main looper with
 * idle or waitFor, and read launched pages with started(). tearDown shuts the server and resets
 * the helper's shared state.
 */
package com.evdanix.ssx.app_ssx.ui.home

import android.Manifest
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.provider.CalendarContract
import android.widget.ImageView
import android.view.View
import com.evdanix.onlineconfig.core.OnlineConfigManager
import com.evdanix.opencourse.info.OpenCourseDetailActivity
import com.evdanix.posters.PosterTestServer
import com.evdanix.posters.helper.PosterActionHandler
import com.evdanix.qbank_transfer.QbankTransferHelper
import com.evdanix.ssx.app_ssx.ui.PageActivity
import com.evdanix.ssx.app_ssx.ui.tsays.TeacherSaysActivity
import com.evdanix.ssx.lib_common.PthHelper
import com.evdanix.ssx.lib_common.utils.CommonUtils
import com.evdanix.three_in_one.model.PublicClassBean
import com.evdanix.three_in_one.ui.ThreeInOneView
import com.google.gson.Gson
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.config.AppConfig
import com.evdanix.duiba.luntan.topicdetail.view.TopicDetailActivity
import com.evdanix.duiba.luntan.topiclist.view.FiltrateSearchResultActivity
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.app_ssx.adapters.home.HomeLiveAdapter
import com.evdanix.ssx.app_ssx.adapters.home.UnknownViewHolder
import com.evdanix.ssx.app_ssx.adapters.home.holders.*
import com.evdanix.ssx.app_ssx.ui.main.SSXMainActivity
import com.evdanix.ssx.lib_common.ssx.event.SwitchSkuEvent
import com.evdanix.ssx.lib_common.ui.widget.FlowLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    /**
     * THREE_IN_ONE is spread with * as further path pairs. The banner tests rely on the single
     * getAdList entry to answer all three banner requests, which carry more query parameters such
     * as position. /b.png serves the image so each banner ends up with a drawable.
     */
    private val server = HomeTestSupport.serve("/home/index" to HomeTestSupport.HOME, *HomeTestSupport.THREE_IN_ONE,
            "/live/getSubscribeNum" to """{"state":0,"resInfo":42}""",
            // The banners' posters for a logged-out user (home 0, user centre 2, course pages 3) and their image.
            "/app/ad/getAdList?userId=0" to """{"state":0,"resInfo":[{"id":91,"type":1,"imgUrl":"b.png"}]}""",
            "/b.png" to PosterTestServer.png())
    /**
     * Declared after server so the server is already running when the home activity starts asking
     * for data.
     */
    private val activity = HomeTestSupport.startHome()
    private val list: RecyclerView = activity.findViewById(R.id.ssx_rv_home)

    @After
    fun tearDown() {
        server.shutdown()
        HomeTestSupport.reset()
    }

    @Test
    fun homeTabShowsOneHolderPerItemType() {
        // takeRequest with a zero timeout returns null once no request is queued, which ends
        // generateSequence. The scan therefore covers every request recorded so far.
        assertTrue(generateSequence { server.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS) }.any { it.path == "/home/index?skuId=1&userId=0" })
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the !!
        // also asserts that every row is on screen.
        val holders = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.javaClass }
        assertEquals(listOf(BannerHolder::class.java, FunViewHolder::class.java, LiveViewHolder::class.java,
                VideoClassHolder::class.java, QbankHolder::class.java, UnknownViewHolder::class.java,
                ForumHolder::class.java, NomoreHolder::class.java), holders)
        // The forum card at row 6 adds the forum icon once the function cells are laid out again.
        val icons = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.ssx_rv_home_functions)
        assertEquals(9, icons.adapter!!.itemCount)
        // The live card's inner list holds the three classes of the canned answer.
        assertEquals(3, list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<RecyclerView>(R.id.ssx_rv_home_live).adapter!!.itemCount)
    }

    @Test
    fun forumRowsOpenTheirTopics() {
        // Row 6 is the ForumHolder, per the holder order checked in the first test.
        val forum = list.findViewHolderForAdapterPosition(6)!!.itemView
        val tops = forum.findViewById<RecyclerView>(R.id.ssx_rv_bbs_tops).getChildAt(0)
        assertEquals("置顶一", tops.findViewById<TextView>(R.id.ssx_home_tv_bbs_title).text)
        tops.performClick()
        HomeTestSupport.started()!!.let {
            assertEquals(TopicDetailActivity::class.java.name, it.component!!.className)
            assertEquals(31L, it.getLongExtra("topic_id", 0))
            assertEquals("notice", it.getStringExtra("type_name"))
        }
        forum.findViewById<RecyclerView>(R.id.ssx_rv_bbs_category).getChildAt(0).performClick()
        HomeTestSupport.started()!!.let {
            assertEquals(FiltrateSearchResultActivity::class.java.name, it.component!!.className)
            assertEquals("v1", it.getStringExtra("value"))
            assertEquals(3, it.getIntExtra("label_type", 0))
        }
        val topic = forum.findViewById<RecyclerView>(R.id.ssx_rv_bbs_certificate).getChildAt(0)
        assertEquals("张三", topic.findViewById<TextView>(R.id.tv_user_name).text)
        // Formatting the topic's time depends on the default time zone. Mapping the previous day
        // onto the expected one lets the check pass whether the zone is ahead of or behind UTC.
        assertEquals("1970/01/01", topic.findViewById<TextView>(R.id.tv_topic_time).text.toString().replace("1969/12/31", "1970/01/01"))
        topic.performClick()
        assertEquals(41L, HomeTestSupport.started()!!.getLongExtra("topic_id", 0))
    }

    @Test
    fun threePinnedTopicsKeepTheirOwnTabColours() {
        val forum = list.findViewHolderForAdapterPosition(6) as ForumHolder
        // Binds a forum with three pinned topics and no labels directly, without the server, then
        // idles so the inner list lays out its rows.
        forum.bind(activity, Gson().fromJson("""{"tops":[{"id":1,"cateName":"a"},{"id":2,"cateName":"b"},{"id":3,"cateName":"c"}],"labels":[]}""", HomeData.Forum::class.java))
        HomeTestSupport.idle(50)
        val tops = forum.itemView.findViewById<RecyclerView>(R.id.ssx_rv_bbs_tops)
        // Each pinned row's label background is read as a GradientDrawable. The three rows must
        // get three different fixed colours, in order.
        assertEquals(listOf(0xFFFC5F10.toInt(), 0xFF834CCF.toInt(), 0xFF108EEA.toInt()), (0 until 3).map {
            (tops.getChildAt(it).findViewById<TextView>(R.id.ssx_home_tv_bbs_tops_label).background as GradientDrawable).color!!.defaultColor })
    }

    /**
     * Counted by onSwitchSku, and only while a test has registered this instance on the bus.
     */
    private var switched = 0

    @Subscribe
    fun onSwitchSku(event: SwitchSkuEvent) {
        switched++
    }

    @Test
    fun pickingASkuSavesItAndTellsTheTabs() {
        val head = activity.findViewById<HomeNewHeadView>(R.id.ssx_home_head)
        assertEquals("初级会计", head.findViewById<TextView>(R.id.tv_sku).text)
        // Registered here rather than in setup so only this test counts switch events. The finally
        // block unregisters even if an assertion fails.
        EventBus.getDefault().register(this)
        try {
            // The one-module answer for SKU 5 is what makes the home list shrink to the single row
            // waited for below.
            HomeTestSupport.changed["/home/index?skuId=5&"] = """{"state":0,"resInfo":{"modules":[8]}}"""
            head.findViewById<View>(R.id.lv_sku_switch).performClick()
            val popup = HomeTestSupport.app().latestPopupWindow
            val skus = popup.contentView.findViewById<FlowLayout>(R.id.ssx_fl_subjects)
            assertTrue((skus.getChildAt(0) as RadioButton).isChecked)
            // Child 1 of the flow layout is the second SKU. Picking it closes the popup, saves SKU
            // 5 and posts a switch event.
            skus.getChildAt(1).performClick()
            assertFalse(popup.isShowing)
            assertEquals(5L, AppConfig.getSkuId(activity))
            assertTrue(switched > 0)
            assertEquals("中级会计", head.findViewById<TextView>(R.id.tv_sku).text)
            // The home asks again for the new SKU and lists its answer.
            HomeTestSupport.waitFor { list.adapter!!.itemCount == 1 }
            assertTrue(generateSequence { server.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS) }.any { it.path == "/home/index?skuId=5&userId=0" })
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }

    @Test
    fun aLateAnswerOfAnEarlierSkuDoesNotReplaceTheLastPicked() {
        // Requests on their own threads, so an earlier one can answer last.
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(null)
        // Only the SKU 5 answer is delayed, by one second, so the first pick answers after the
        // second.
        HomeTestSupport.changed["/home/index?skuId=5&"] = okhttp3.mockwebserver.MockResponse()
                .setBody("""{"state":0,"resInfo":{"modules":[8]}}""").setBodyDelay(1, java.util.concurrent.TimeUnit.SECONDS)
        val head = activity.findViewById<HomeNewHeadView>(R.id.ssx_home_head)
        val before = list.adapter
        // Picks child 1 (SKU 5, delayed) and then child 0. The later pick must be the one that
        // stays.
        for (sku in listOf(1, 0)) {
            head.findViewById<View>(R.id.lv_sku_switch).performClick()
            HomeTestSupport.app().latestPopupWindow.contentView.findViewById<FlowLayout>(R.id.ssx_fl_subjects).getChildAt(sku).performClick()
        }
        // Waits for the second pick's answer to replace the adapter before waiting out the delayed
        // one.
        HomeTestSupport.waitFor { list.adapter !== before }
        // The thirty 50 ms sleeps add at least 1.5 s of real time, past the one-second delay, so
        // the stale answer has arrived before the checks.
        repeat(30) { HomeTestSupport.idle(50); Thread.sleep(50) } // past the first pick's answer
        assertEquals(1L, AppConfig.getSkuId(activity))
        // 8 rows is the full home of the first SKU, not the one-row answer of SKU 5.
        assertEquals(8, list.adapter!!.itemCount)
    }

    @Test
    fun anEmptyHomeBannerTakesNoRoom() {
        // An empty ad list for the home banner's query. Rebinding row 0 makes the banner use this
        // answer.
        HomeTestSupport.changed["/app/ad/getAdList?userId=0&displayArea=0&position=0"] = """{"state":0,"resInfo":[]}"""
        list.adapter!!.notifyItemChanged(0)
        // Row 1 at the very top means the banner row above it has collapsed to no height.
        HomeTestSupport.waitFor { list.findViewHolderForAdapterPosition(1)?.itemView?.top == 0 }
        assertEquals(0, list.findViewHolderForAdapterPosition(0)!!.itemView.height)
    }

    /** Taps the view and gives the page that the tap started (pages started before are passed over). */
    private fun tap(view: View): Intent? {
        // Loops until started() gives null, discarding pages that earlier taps launched, so the
        // result belongs to this tap only.
        while (HomeTestSupport.started() != null) continue
        view.performClick()
        // A short idle lets the click handler run before the launched page is read.
        HomeTestSupport.idle(10)
        return HomeTestSupport.started()
    }

    /**
     * Returns null when nothing was started or the intent has no page extra.
     */
    private fun page(intent: Intent?) = intent?.getStringExtra(PageActivity.EXTRA_PAGE)

    /**
     * The icon strip lays out only visible cells. Scrolling first keeps
     * findViewHolderForAdapterPosition from returning null for off-screen positions.
     */
    private fun icon(icons: RecyclerView, position: Int): View {
        icons.scrollToPosition(position)
        HomeTestSupport.idle(50)
        return icons.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun functionIcons() = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.ssx_rv_home_functions)

    @Test
    fun functionIconsFollowTheOnlineOrderAndOpenTheirPages() {
        var icons = functionIcons()
        assertEquals("公开课", icon(icons, 0).findViewById<TextView>(R.id.ssx_tv_home_fun).text)
        // A new online icon order in underscore-separated tokens. Its first three tokens become
        // the three labels asserted below.
        activity.getSharedPreferences(OnlineConfigManager.PREFS_NAME, 0).edit().putString("icon_position", "tk_zbk_spk_gkk_lt_mnk_gf_qz_pth").commit()
        // Rebinds only the function row, with payload 2, so the holder rereads the stored order.
        list.adapter!!.notifyItemChanged(1, 2)
        HomeTestSupport.idle(100)
        // Looked up again because the rebind may replace the strip's views.
        icons = functionIcons()
        assertEquals(listOf("题库", "直播课", "视频课"), (0..2).map { icon(icons, it).findViewById<TextView>(R.id.ssx_tv_home_fun).text })
        assertEquals("免费", icon(icons, 2).findViewById<TextView>(R.id.ssx_home_fun_tv_state).text)
        // Position 0 now holds the first token's icon, which opens QbankTransferHelper.HOME_PAGE.
        assertEquals(QbankTransferHelper.HOME_PAGE, page(tap(icon(icons, 0))))
        // The mock exam is for VIPs: others are sent to the login page.
        assertEquals(PageActivity.LOGIN, page(tap(icon(icons, 5))))
        HomeTestSupport.login(vip = true)
        HomeTestSupport.idle(500) // past the icon's guard against a double tap
        assertEquals("mock", page(tap(icon(icons, 5))))
    }

    @Test
    fun putonghuaPageHoldsItsHelpersFragment() {
        val intent = tap(icon(functionIcons(), 8))!!
        assertEquals(SSXPthActivity::class.java.name, intent.component!!.className)
        // Builds the launched intent into a real activity to check which fragment it places in
        // fl_ssx_pth.
        val pth = Robolectric.buildActivity(SSXPthActivity::class.java, intent).setup().get()
        val fragment = pth.supportFragmentManager.findFragmentById(R.id.fl_ssx_pth)!!
        assertTrue(fragment is PthHelper.PthHomeFragment)
        // The helper fragment's view is a TextView whose text ends with the home type that
        // CommonUtils reports for this activity.
        assertEquals("普通话 ${CommonUtils.getHomeType(pth)}", (fragment.view as TextView).text)
    }

    @Test
    fun liveCardBooksOnlyWhenLoggedInAndOpensTheClass() {
        val lives = list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<RecyclerView>(R.id.ssx_rv_home_live)
        val book = lives.getChildAt(1).findViewById<TextView>(R.id.ssx_item_tv_control)
        assertEquals("预约", book.text)
        // When logged out, the book button sends the user to the login page instead of booking.
        assertEquals(PageActivity.LOGIN, page(tap(book)))
        HomeTestSupport.login(vip = false)
        // Calendar permissions are granted so the booking can write its calendar entry.
        HomeTestSupport.app().grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        // null means the logged-in tap opened no page and only booked.
        assertNull(tap(book))
        // The course tab's subscribe request for this class, the row booked with the server's count, a calendar entry.
        assertTrue(generateSequence { server.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS) }
                .any { it.path == "/live/getSubscribeNum" && it.body.readUtf8().contains("liveCourseId=12") })
        // 42 is the count served for /live/getSubscribeNum when the server was built.
        HomeTestSupport.waitFor { lives.getChildAt(1).findViewById<TextView>(R.id.ssx_item_tv_subscribe_num).text == "42人预约" }
        assertEquals("已预约", lives.getChildAt(1).findViewById<TextView>(R.id.ssx_item_tv_control).text)
        val event = shadowOf(activity.contentResolver).insertStatements.first { it.uri == CalendarContract.Events.CONTENT_URI }.contentValues
        // The expected start adds 8 h 30 min to the base value: (8 × 60 + 30) × 60000 = 30,600,000
        // ms.
        assertEquals(1700000000000 + (8 * 60 + 30) * 60000L, event.getAsLong(CalendarContract.Events.DTSTART))
        val open = tap(lives.getChildAt(0))!!
        assertEquals(OpenCourseDetailActivity::class.java.name, open.component!!.className)
        // The open_course extra is the class serialised as JSON. Id 11 is the first row's class.
        assertEquals(11L, Gson().fromJson(open.getStringExtra("open_course"), PublicClassBean::class.java).id)
    }

    @Test
    fun liveCardFollowsARefreshThatAddsMovesAndBooks() {
        val lives = list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<RecyclerView>(R.id.ssx_rv_home_live)
        // A new class first: 11 moves down as it was, 12 moves down booked under a new title, 13 leaves the three shown.
        (lives.adapter as HomeLiveAdapter).updateItems(Gson().fromJson("""[{"id":15,"title":"新课","states":0},
            {"id":11,"title":"直播A","states":1,"startTime":"19:00","endTime":"20:00","subscribeNum":5},
            {"id":12,"title":"预约B2","states":0,"state":1},{"id":13,"title":"回放C","states":2,"startTime":"10:00","endTime":"11:00"},{"id":14}]""", Array<PublicClassBean>::class.java).toList())
        // A full second of idling lets the rows' moves settle before they are read.
        HomeTestSupport.idle(1000)
        // Reads rows by adapter position, so the checks follow the moved items rather than the
        // child order on screen.
        val row = { i: Int -> lives.findViewHolderForAdapterPosition(i)!!.itemView }
        assertEquals("预约B2", row(2).findViewById<TextView>(R.id.ssx_item_tv_live_title).text)
        assertEquals("已预约", row(2).findViewById<TextView>(R.id.ssx_item_tv_control).text)
        assertEquals(11L, Gson().fromJson(tap(row(1))!!.getStringExtra("open_course"), PublicClassBean::class.java).id)
    }

    @Test
    fun bannersOfHomeUserCentreAndCoursePagesShowTheirPosters() {
        // Waits until the banner's item image has a drawable, that is, until the poster image from
        // /b.png has loaded.
        val shown = { banner: View -> HomeTestSupport.waitFor { banner.findViewById<ImageView?>(com.evdanix.posters.R.id.iv_banner_item)?.drawable != null } }
        shown(list.findViewHolderForAdapterPosition(0)!!.itemView)
        // Selecting the tabs makes those pages create their banners, so their poster requests are
        // sent.
        activity.tabLayout.getTabAt(2)!!.select()
        shown(activity.findViewById(R.id.user_center_poster_banner))
        activity.tabLayout.getTabAt(0)!!.select()
        shown(activity.findViewById(R.id.poster_banner))
        // Collects the position parameter of every recorded request. The set must be exactly the
        // three banner positions, with no other value.
        val positions = generateSequence { server.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS) }
                .mapNotNull { it.requestUrl!!.queryParameter("position") }.toSet()
        assertEquals(setOf("0", "2", "3"), positions)
    }

    @Test
    fun hotTopicsShowFiveAndCollapse() {
        val hot = activity.findViewById<HomeHotTopicView>(R.id.ssx_home_hot_topic)
        val topics = hot.findViewById<RecyclerView>(R.id.rv_hot_topic)
        // Five topics are listed, which the collapse below hides and shows.
        assertEquals(5, topics.adapter!!.itemCount)
        assertEquals("会计口诀大全", topics.getChildAt(1).findViewById<TextView>(R.id.tv_content).text)
        val shrink = hot.findViewById<TextView>(R.id.tv_shrink)
        shrink.performClick()
        // 400 ms of idling covers the collapse animation before the visibility is read.
        HomeTestSupport.idle(400)
        assertEquals(View.GONE, topics.visibility)
        assertEquals("展开", shrink.text)
        shrink.performClick()
        HomeTestSupport.idle(400)
        assertEquals(View.VISIBLE, topics.visibility)
        assertEquals("收起", shrink.text)
        // A second tap while it collapses turns it back: it ends shown.
        shrink.performClick()
        shrink.performClick()
        HomeTestSupport.idle(400)
        assertEquals(View.VISIBLE, topics.visibility)
        assertEquals("收起", shrink.text)
    }

    @Test
    fun fewFunctionIconsLeaveTheIndicatorAtItsStart() {
        // A one-token order leaves a single icon, too few to scroll, so the indicator must stay at
        // zero offset.
        activity.getSharedPreferences(OnlineConfigManager.PREFS_NAME, 0).edit().putString("icon_position", "tk").commit()
        list.adapter!!.notifyItemChanged(1, 2)
        HomeTestSupport.idle(100)
        assertEquals(1, functionIcons().adapter!!.itemCount)
        val indicator = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.v_indicator_selected)
        assertEquals(0f, indicator.translationX, 0f)
    }

    private fun card() = activity.findViewById<ThreeInOneView>(R.id.ssx_home_three_in_one)

    /** The card (the stub's inflated root) that holds the view of this id. */
    private fun cardOf(id: Int) = card().findViewById<View>(id).parent as View

    @Test
    fun loggedOutThreeInOneShowsWelfareTeacherAndPlan() {
        // Idles long enough for the card's answers to be bound before its texts are read.
        HomeTestSupport.idle(1100)
        assertEquals("30", card().findViewById<TextView>(R.id.tv_number).text)
        assertEquals("12人参与", card().findViewById<TextView>(R.id.tv_custom_plan_num).text)
        assertEquals("老师说：先做题", card().findViewById<TextView>(R.id.tv_teacher_says_subtitle).text)
        val dot = card().findViewById<View>(R.id.iv_teacher_says_new)
        assertEquals(View.VISIBLE, dot.visibility)
        assertEquals("SSXNewWelfare", page(tap(cardOf(R.id.tv_number))))
        assertEquals(TeacherSaysActivity::class.java.name, tap(cardOf(R.id.tv_teacher_says_subtitle))!!.component!!.className)
        // Opening the teacher page clears the new-content dot.
        assertEquals(View.GONE, dot.visibility)
        // The plan card needs a login while the user is logged out.
        assertEquals(PageActivity.LOGIN, page(tap(cardOf(R.id.tv_custom_plan_num))))
    }

    @Test
    fun loggedInThreeInOneShowsPostersOrTheLastStudyAgainstTodaysClass() {
        HomeTestSupport.login(vip = false)
        // refresh reloads the card for the now logged-in user.
        card().refresh()
        // An ended class gives way to the last practice record.
        HomeTestSupport.waitFor { card().findViewById<TextView?>(R.id.tv_study_card_title)?.text == "上次练习到" }
        assertEquals("第一章练习", card().findViewById<TextView>(R.id.tv_lecture_name).text)
        val answer = tap(cardOf(R.id.tv_study_card_title))!!
        assertEquals(QbankTransferHelper.ANSWER_PAGE, page(answer))
        // params is a serialised Map. The record id in it is a string.
        assertEquals("51", (answer.getSerializableExtra("params") as Map<*, *>)["id"])
        // The right-top slot has a poster; a tap hands it to the app.
        val poster = card().findViewById<View>(R.id.iv_ad_right_top)
        assertEquals(View.VISIBLE, poster.visibility)
        poster.performClick()
        // The poster tap goes out as a broadcast with POSTER_CLICK_ACTION, which the application
        // shadow records.
        assertTrue(HomeTestSupport.app().broadcastIntents.any { it.action == PosterActionHandler.POSTER_CLICK_ACTION })
        // The right-bottom poster request failed: the plan card, which opens the mini program.
        assertEquals("com.tencent.mm", tap(cardOf(R.id.tv_custom_plan_num))!!.component!!.packageName)
        // A live class comes before the study record; its card opens the live room.
        HomeTestSupport.changed["/live/findToday"] = """{"state":0,"resInfo":[{"id":22,"title":"今日直播","states":1}]}"""
        // The user is still logged in, so this reloads the card and picks up the changed today
        // answer.
        card().refreshIfLoggedIn()
        HomeTestSupport.waitFor { card().findViewById<TextView?>(R.id.tv_public_class_status)?.text == "直播中" }
        // A live class hides the study card.
        assertEquals(View.GONE, cardOf(R.id.tv_study_card_title).visibility)
        assertEquals(PageActivity.LIVE, page(tap(cardOf(R.id.tv_public_class_title))))
        // Logged out, the poster gives way to the teacher's card.
        duia.duiaapp.login.core.helper.LoginUserInfoHelper.getInstance().setUserInfo(null)
        card().refresh()
        assertEquals(View.GONE, poster.visibility)
    }
}
