/*
 * Tests the public classes page. open() builds a kit with each test's own routes, starts
 * SSXMainActivity and waits for the course fragment's PublicClassFragment child to get a view. The
 * fixture classes all fall on today, with states 0, 1 and 2, and the tests expect 预约, 上课 and 回放
 * buttons for them. Booking is checked through the server's count, the calendar writes, the
 * planner popup and a UserCenterRefreshEvent. A held server answer checks that a booking is rolled
 * back when the count request fails.
 */
package com.android.duia.courses.ui

import android.Manifest
import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.duia.courses.CourseTestKit
import com.android.duia.courses.CourseTestKit.Companion.tap
import com.android.duia.courses.CourseTestKit.Companion.ok
import com.android.duia.courses.CourseTestKit.Companion.textViews
import com.android.duia.courses.CourseTestKit.Companion.waitFor
import com.android.duia.courses.R
import com.evdanix.account.LoginState
import com.evdanix.opencourse.info.OpenCourseDetailActivity
import com.evdanix.ssx.app_ssx.ui.PageActivity
import com.evdanix.ssx.lib_common.ssx.event.UserCenterRefreshEvent
import com.evdanix.ssx.app_ssx.ui.main.SSXMainActivity
import com.evdanix.tool_core.utils.ListUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The public classes page, the course tab's first page in SSXMainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class PublicClassFragmentTest {
    /**
     * Today's local midnight in milliseconds. It is every class's startDate, so the header reads
     * 今天 and the calendar times are counted from it.
     */
    private val today = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis
    /**
     * Only class 1 is bookable, with 5 bookings from 19:00 to 20:00. Classes 2 and 3 are live and
     * replay.
     */
    private val classes = """[
        {"id":1,"title":"公开课一","states":0,"state":0,"subscribeNum":5,"startDate":$today,"startTime":"19:00","endTime":"20:00","teacherName":"王老师"},
        {"id":2,"title":"直播课二","states":1,"subscribeNum":9,"startDate":$today,"startTime":"08:00","endTime":"09:00"},
        {"id":3,"title":"回放课三","states":2,"subscribeNum":4,"startDate":$today,"startTime":"07:00","endTime":"08:00"}]"""
    /**
     * Nullable because open() builds the kit. stop() skips the shutdown when a test never opened
     * the page.
     */
    private var kit: CourseTestKit? = null
    private lateinit var activity: SSXMainActivity

    @After
    fun stop() {
        kit?.shutdown()
    }

    private fun open(routes: MutableMap<String, String>): View {
        kit = CourseTestKit(routes)
        activity = Robolectric.setupActivity(SSXMainActivity::class.java)
        val courses = activity.supportFragmentManager.findFragmentByTag("SSX_COURSE") as CoursesMainFragment
        // Finds the page by its fragment type, not by pager position.
        waitFor("the page") { courses.childFragmentManager.fragments.any { it is PublicClassFragment && it.view != null } }
        return courses.childFragmentManager.fragments.first { it is PublicClassFragment }.requireView()
    }

    private fun row(page: View, text: String) = textViews(page, text).single().parent as View

    @Test
    fun listsClassesByDayAndBooksLiveAndOpensThem() {
        val page = open(mutableMapOf("/live/findRecent" to ok(classes), "/live/getSubscribeNum" to ok("42")))
        waitFor("the rows") { textViews(page, "公开课一").isNotEmpty() }
        assertTrue(page.findViewById<TextView>(R.id.ssx_course_tv_item_public_class_date_header).text.startsWith("今天"))
        assertEquals("19:00-20:00", row(page, "公开课一").findViewById<TextView>(R.id.ssx_course_tv_item_public_class_period).text)

        // Logged out, 预约 opens the LOGIN page instead of booking.
        tap(textViews(page, "预约").single())
        assertEquals(PageActivity.LOGIN, shadowOf(activity).nextStartedActivity.getStringExtra(PageActivity.EXTRA_PAGE))

        LoginState.login(7)
        val refreshes = ArrayList<UserCenterRefreshEvent>()
        val userCentre = object { @Subscribe fun on(event: UserCenterRefreshEvent) = refreshes.add(event) }
        EventBus.getDefault().register(userCentre)
        // Both calendar permissions are granted so the booking can write its event and reminder.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        tap(textViews(page, "预约").single())
        // The server's 42 replaces the local count. The request body carries liveCourseId=1 as a
        // form field.
        waitFor("the server's count") { textViews(page, "42人预约").isNotEmpty() }
        assertTrue(kit!!.requestsTo("/live/getSubscribeNum").single().body.readUtf8().contains("liveCourseId=1"))
        assertEquals("已预约", row(page, "公开课一").findViewById<TextView>(R.id.ssx_course_iv_item_public_class_action).text)
        val calendar = shadowOf(activity.contentResolver)
        val event = calendar.getInsertStatements().single { it.uri == CalendarContract.Events.CONTENT_URI }.contentValues
        // DTSTART comes from startDate plus "19:00": midnight + 19 × 3,600,000 = midnight +
        // 68,400,000 ms.
        assertEquals(today + 19 * 3_600_000L, event.getAsLong(CalendarContract.Events.DTSTART))
        assertEquals(1, calendar.getInsertStatements().count { it.uri == CalendarContract.Reminders.CONTENT_URI })
        // DTEND, 20:00, is written by a later update, not by the insert.
        assertEquals(today + 20 * 3_600_000L, calendar.getUpdateStatements().single().contentValues.getAsLong(CalendarContract.Events.DTEND))
        // Needs both the popup and exactly one UserCenterRefreshEvent.
        waitFor("the planner popup and the user centre's refresh") {
            activity.supportFragmentManager.findFragmentByTag("FocusOnLearningPlannerDialogA") != null && refreshes.size == 1 }
        EventBus.getDefault().unregister(userCentre)

        // Each button passes the class id as a long "id" extra: 2 for live and 3 for replay.
        tap(textViews(page, "上课").single())
        val live = shadowOf(activity).nextStartedActivity
        assertEquals(PageActivity.LIVE to 2L, live.getStringExtra(PageActivity.EXTRA_PAGE) to live.getLongExtra("id", 0))
        tap(textViews(page, "回放").single())
        val replay = shadowOf(activity).nextStartedActivity
        assertEquals(PageActivity.REPLAY to 3L, replay.getStringExtra(PageActivity.EXTRA_PAGE) to replay.getLongExtra("id", 0))

        // Tapping the row background opens the detail for a result, with the class as JSON under
        // "open_course".
        tap(row(page, "直播课二").findViewById<View>(R.id.ssx_course_v_item_public_class_bg))
        val detail = shadowOf(activity).nextStartedActivityForResult
        assertEquals(OpenCourseDetailActivity::class.java.name, detail.intent.component!!.className)
        assertTrue(detail.intent.getStringExtra("open_course")!!.contains("\"id\":2"))
        // The detail's result carries subscribeNum 77, which must update the matching row.
        shadowOf(activity).receiveResult(detail.intent, 72,
            Intent().putExtra("open_course", """{"id":2,"subscribeNum":77,"state":1}"""))
        waitFor("the detail's count") { textViews(page, "77人预约").isNotEmpty() }
    }

    @Test
    fun emptyListAndServerErrorShowTheirHintsAndPullRefreshes() {
        val page = open(mutableMapOf("/live/findRecent" to ok("[]")))
        waitFor("the empty hint") { textViews(page, "暂无数据").isNotEmpty() }

        // A body that cannot be parsed must show the error hint, hide the list and still count as
        // a new request.
        kit!!.answer("/live/findRecent", "not json")
        val before = kit!!.requestsTo("/live/findRecent").size
        page.findViewById<SmartRefreshLayout>(R.id.ssx_course_refresh).autoRefresh()
        waitFor("the error hint") { textViews(page, "网络异常，请稍后重试").isNotEmpty() }
        assertTrue(kit!!.requestsTo("/live/findRecent").size > before)
        assertEquals(View.GONE, page.findViewById<RecyclerView>(R.id.ssx_course_rv).visibility)

        kit!!.answer("/live/findRecent", ok(classes))
        tap(textViews(page, "点击重试").single())
        waitFor("the rows") { textViews(page, "公开课一").isNotEmpty() }

        // The live and replay rows become bookable: every title sits at the bookable row's margin.
        kit!!.answer("/live/findRecent", ok(classes.replace(Regex("\"states\":[12]"), "\"states\":0")))
        // A second pull refresh rebinds the former live and replay rows as bookable ones.
        page.findViewById<SmartRefreshLayout>(R.id.ssx_course_refresh).autoRefresh()
        waitFor("the bookable rows") { textViews(page, "预约").size == 3 }
        // The margins are compared in pixels through ListUtils.dp2px(22f).
        assertEquals(List(3) { ListUtils.dp2px(22f) }, listOf("公开课一", "直播课二", "回放课三").map {
            (textViews(page, it).single().layoutParams as ViewGroup.MarginLayoutParams).topMargin })
    }

    @Test
    fun aFailedBookingIsTakenBack() {
        val page = open(mutableMapOf("/live/findRecent" to ok(classes)))
        waitFor("the rows") { textViews(page, "公开课一").isNotEmpty() }
        LoginState.login(7)
        // hold blocks the server thread on getSubscribeNum. Meanwhile the row shows 5 + 1 = 6
        // bookings.
        val answer = kit!!.hold("/live/getSubscribeNum")
        tap(textViews(page, "预约").single())
        waitFor("the booked row") { textViews(page, "6人预约").isNotEmpty() }
        // The released request falls through to the routes. They have no getSubscribeNum entry, so
        // it gets a 404, and the row must go back to 5 and to 预约.
        answer.countDown()
        waitFor("the booking taken back") { textViews(page, "5人预约").isNotEmpty() && textViews(page, "预约").isNotEmpty() }
    }
}
