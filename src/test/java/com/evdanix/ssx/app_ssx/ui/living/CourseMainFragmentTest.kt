/*
 * Robolectric tests for the course tab of SSXMainActivity and the offer sheet it opens. Before
 * each test a CourseTestKit answers the goods, class-list and recent-live paths, user 7 is logged
 * in, and the activity is set up. The setup then waits until the goods page has bound its goods.
 * Tests drive the tab by reselecting it, posting EventBus events and tapping sheet buttons, then
 * check the sheet's text, the requests sent, the broadcasts and the started activities. After each
 * test the kit is shut down and the RxJava hooks are reset.
 */
package com.evdanix.ssx.app_ssx.ui.living

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.android.duia.courses.CourseTestKit
import com.android.duia.courses.CourseTestKit.Companion.broadcasts
import com.android.duia.courses.CourseTestKit.Companion.tap
import com.android.duia.courses.CourseTestKit.Companion.ok
import com.android.duia.courses.CourseTestKit.Companion.waitFor
import com.android.duia.courses.R
import com.android.duia.courses.ui.CoursesMainFragment
import com.android.duia.courses.ui.HalfScreenNotifyFragment
import com.android.duia.courses.ui.SpecialSystemCoursesFragment
import com.evdanix.account.LoginState
import com.evdanix.module_frame.ai_class.AiClassActivity
import com.evdanix.module_frame.ai_class.AiClassFrameHelper
import com.evdanix.module_frame.ai_class.ClassListBean
import com.evdanix.ssx.app_ssx.ui.main.SSXMainActivity
import com.evdanix.ssx.lib_common.ssx.event.SwitchFragmentEvent
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.plugins.RxJavaPlugins
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pay.webview.FinishPayWebEvent

/** The course tab in SSXMainActivity, with its offer sheet (HalfScreenNotifyFragment). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class CourseMainFragmentTest {
    /**
     * Five days ahead of now (5 × 86,400,000 ms), so the first row's class start is in the future
     * on whatever day the test runs.
     */
    private val future = System.currentTimeMillis() + 5 * 86_400_000L
    /**
     * Three type-1 goods: a paid class (id 11) that the sheet shows first, a free one (id 12) that
     * the sheet offers to claim, and id 13, whose class type 7 matches the class list below.
     */
    private val goods = """[
        {"id":11,"name":"系统班A","courseType":1,"classTypeId":5,"costPrice":99,"realPrice":199,"classStart":$future,"enrollNum":3,"respStuNum":8},
        {"id":12,"name":"免费课B","courseType":1,"classTypeId":6,"costPrice":0,"realPrice":0,"charge":0,"activityType":7,"activityStatus":2,"startDate":1000},
        {"id":13,"name":"已购课C","courseType":1,"classTypeId":7,"costPrice":59,"realPrice":59}]"""
    // Class type 7 is listed after two rows of type 9: the sheet must open the type 7 class.
    private val classes = """[{"classTypeId":9,"courseType":0,"skuId":1},{"classTypeId":9,"courseType":0,"skuId":1},
        {"classTypeId":7,"courseType":1,"type":1,"skuId":1,"classTypeTitle":"C班"}]"""
    /**
     * Built again in each start(), so every test gets its own server and request log.
     */
    private lateinit var kit: CourseTestKit
    private lateinit var activity: SSXMainActivity

    @Before
    fun start() {
        // The answers are in place before login and setup, because the activity asks for the goods
        // as part of setting up, and the first wait below expects that request to exist.
        kit = CourseTestKit(mutableMapOf("/commodity/commodityListByCourseType" to ok(goods),
            "/classes/getClassList" to ok(classes), "/live/findRecent" to ok("[]")))
        LoginState.login(7)
        activity = Robolectric.setupActivity(SSXMainActivity::class.java)
        // The three waits run in order: the goods request was sent, the course pager has three
        // children, and the goods page holds course-type-one goods. No test starts while the first
        // load is still running.
        waitFor("the goods") { kit.requestsTo("/commodity/commodityListByCourseType").isNotEmpty() }
        waitFor("the goods page") { coursesMain().view!!.findViewById<ViewPager>(R.id.ssx_course_pager).childCount == 3 }
        // single() fails the setup if the goods page is missing or has been added twice.
        val goodsPage = coursesMain().childFragmentManager.fragments.filterIsInstance<SpecialSystemCoursesFragment>().single()
        waitFor("the goods to be bound") { goodsPage.getCourseTypeOneGoods().isNotEmpty() }
    }

    @After
    fun stop() {
        kit.shutdown()
        RxJavaPlugins.reset()
    }

    /**
     * first throws if no CourseMainFragment is among the activity's fragments.
     */
    private fun courseTab() = activity.supportFragmentManager.fragments.first { it is CourseMainFragment } as CourseMainFragment

    /**
     * The cast to a non-null type throws if no fragment holds the tag.
     */
    private fun coursesMain() = activity.supportFragmentManager.findFragmentByTag("SSX_COURSE") as CoursesMainFragment

    /**
     * Clearing the selection first makes selecting tab 0 a fresh selection rather than a reselect,
     * so the tab's selection handling runs again although tab 0 is already the selected tab.
     */
    private fun reselectCourseTab() {
        activity.tabLayout.selectTab(null)
        activity.tabLayout.selectTab(activity.tabLayout.getTabAt(0))
    }

    /**
     * Looked up in the course tab's child fragments under its class name; null while no sheet is
     * shown.
     */
    private fun sheet() = courseTab().childFragmentManager.findFragmentByTag(HalfScreenNotifyFragment::class.java.name)
            as HalfScreenNotifyFragment?

    private fun sheetText(id: Int) = sheet()!!.requireView().findViewById<TextView>(id)

    /**
     * The first reselect opens the sheet on the first goods row. A second reselect right after it
     * is dismissed must show nothing.
     */
    @Test
    fun courseTabIsFirstAndOffersItsCoursesOnceADay() {
        assertEquals("课程", activity.tabLayout.getTabAt(0)!!.text)
        assertEquals(0, activity.tabLayout.selectedTabPosition)
        reselectCourseTab()
        waitFor("the offer sheet") { sheet()?.view != null && sheetText(R.id.ssx_course_tv_dialog_title).text == "系统班A" }
        assertEquals("查看详情", sheetText(R.id.ssx_course_tv_dialog_notify_jump2pay).text)
        sheet()!!.dismiss()
        waitFor("the sheet to close") { sheet() == null }

        reselectCourseTab()
        // Drains the main looper, so a sheet queued by the reselect would already be added before
        // the null check.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(sheet() == null)
    }

    /**
     * SwitchFragmentEvent(1, 2) must move the course pager to page 2. FinishPayWebEvent must
     * trigger another goods request.
     */
    @Test
    fun switchEventChangesThePageAndPayEndReloadsTheGoods() {
        EventBus.getDefault().post(SwitchFragmentEvent(1, 2))
        waitFor("page 2") { coursesMain().view!!.findViewById<ViewPager>(R.id.ssx_course_pager).currentItem == 2 }
        // The count from start() is taken first, so the wait looks for a new request rather than
        // the ones already made.
        val before = kit.requestsTo("/commodity/commodityListByCourseType").size
        EventBus.getDefault().post(FinishPayWebEvent())
        waitFor("the goods to reload") { kit.requestsTo("/commodity/commodityListByCourseType").size > before }
    }

    /**
     * Walks through the sheet. Page one opens goods 11's detail. Next shows free goods 12, and
     * claiming it sends comId=12 and changes the button to "进班学习". A further next keeps that label
     * and hides the next button, and entering opens the class with type 7.
     */
    @Test
    fun sheetButtonsPageClaimAndEnterTheClass() {
        val consult = broadcasts(activity, "COURSE_CONSULT_ACTION")
        // The claim path gets an ok answer before the sheet opens, so the claim succeeds.
        kit.answer("/pay/validateBalance", ok("{}"))
        reselectCourseTab()
        waitFor("the offer sheet") { sheet()?.view != null && sheetText(R.id.ssx_course_tv_dialog_title).text == "系统班A" }

        tap(sheetText(R.id.ssx_course_tv_dialog_notify_jump2pay))
        // The trailing "&" pins the id to exactly 11; "id=110&" would not match.
        assertTrue(shadowOf(activity).nextStartedActivity.getStringExtra("url")!!.contains("/wap/goodsDetail?id=11&"))

        tap(sheetText(R.id.ssx_course_tv_dialog_notify_next))
        assertEquals("免费领取", sheetText(R.id.ssx_course_tv_dialog_notify_jump2pay).text)
        tap(sheetText(R.id.ssx_course_tv_dialog_notify_jump2pay))
        waitFor("the claim") { sheetText(R.id.ssx_course_tv_dialog_notify_jump2pay).text == "进班学习" }
        // The form body is split on '&' and the comId pair is picked out, so other fields and
        // their order don't matter. single() also requires exactly one claim request.
        assertEquals("comId=12", kit.requestsTo("/pay/validateBalance").single().body.readUtf8().split('&').first { it.startsWith("comId") })
        // The consult broadcasts must carry action 2 and then 1, in that order.
        assertEquals(listOf(2, 1), consult.map { it.getBundleExtra("COURSE_BUNDLE_NAME")!!.getInt("COURSE_CONSULT_ACTION") })

        tap(sheetText(R.id.ssx_course_tv_dialog_notify_next))
        assertEquals("进班学习", sheetText(R.id.ssx_course_tv_dialog_notify_jump2pay).text)
        assertFalse(sheetText(R.id.ssx_course_tv_dialog_notify_next).isShown)
        // Counts the "Course_close_the_pop_up" events logged under the MobclickAgent tag. Entering
        // the class must add exactly one.
        val closes = { ShadowLog.getLogsForTag("MobclickAgent").count { it.msg == "event Course_close_the_pop_up" } }
        val closesBefore = closes()
        tap(sheetText(R.id.ssx_course_tv_dialog_notify_jump2pay))
        assertEquals(closesBefore + 1, closes())
        // nextStartedActivity consumes the intent it returns, so the first non-null one is stored
        // in started inside the wait rather than read a second time.
        waitFor("the class") { shadowOf(activity).nextStartedActivity?.let { started = it; true } ?: false }
        assertEquals(AiClassActivity::class.java.name, started.component!!.className)
        assertEquals(7, started.getParcelableExtra<ClassListBean>("classBean")!!.classTypeId)
    }

    /**
     * The class list is held until after the sheet is dismissed and then released. The late answer
     * must still be stored, and the error handler must record nothing other than
     * OnErrorNotImplementedException.
     */
    @Test
    fun aSheetClosedBeforeItsClassesArriveIsLeftAlone() {
        val crashes = ArrayList<Throwable>()
        RxJavaPlugins.setErrorHandler { if (it !is OnErrorNotImplementedException) crashes.add(it) }
        // The returned latch is counted down further on to let the held request finish.
        val classesAnswer = kit.hold("/classes/getClassList")
        reselectCourseTab()
        waitFor("the offer sheet") { sheet()?.view != null }
        sheet()!!.dismiss()
        waitFor("the sheet to close") { sheet() == null }
        // The answer is swapped before release, so the wait below can tell the late answer (type
        // 42) from the classes answered in start().
        kit.answer("/classes/getClassList", ok("""[{"classTypeId":42,"courseType":1,"skuId":1}]"""))
        classesAnswer.countDown()
        waitFor("the classes") { AiClassFrameHelper.getClassList()?.any { it.classTypeId == 42 } == true }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /**
     * Set inside the wait of sheetButtonsPageClaimAndEnterTheClass.
     */
    private lateinit var started: android.content.Intent
}
