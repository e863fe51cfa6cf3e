/*
 * Each test starts SSXMainActivity against a CourseTestKit server already loaded with the class
 * list, the goods and an empty recent-live list. It finds the course fragment by its "SSX_COURSE"
 * tag, moves the pager and checks views by their shown text. Calling LoginState.login(7) before
 * opening a page decides between the login hint and the real lists. Several tests swap an answer
 * with kit.answer and call courses.refresh, checking that rebound rows drop what the old data set.
 * Each test instance builds its own kit, which is shut down afterwards.
 */
package com.android.duia.courses.ui

import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.android.duia.courses.CourseTestKit
import com.android.duia.courses.CourseTestKit.Companion.tap
import com.android.duia.courses.CourseTestKit.Companion.ok
import com.android.duia.courses.CourseTestKit.Companion.textViews
import com.android.duia.courses.CourseTestKit.Companion.waitFor
import com.android.duia.courses.R
import com.evdanix.account.LoginState
import com.evdanix.module_frame.ai_class.AiClassActivity
import com.evdanix.module_frame.ai_class.ClassListBean
import com.evdanix.ssx.app_ssx.ui.PageActivity
import com.evdanix.ssx.app_ssx.ui.main.SSXMainActivity
import com.evdanix.ssx.lib_common.ssx.bean.BigMainBean
import com.evdanix.ssx.lib_common.ssx.event.SkuChangedEvent
import com.evdanix.ssx.lib_common.ssx.event.SwitchFragmentEvent
import com.evdanix.tool_core.utils.DateUtils
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** My classes (page 1) and the topic/system courses (page 2) of the course tab in SSXMainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class CoursePagesTest {
    /**
     * Two SKU 1 classes and one SKU 2 class. The type 1 class has progress and a teacher. Tapping
     * the type 6 class is expected to give the expired toast. The SKU 2 class should appear only
     * after the SKU change event.
     */
    private val classes = """[
        {"classTypeId":5,"classTypeTitle":"系统班","skuId":1,"courseType":1,"type":1,"process":40,"hasAllCourseStatus":2,
         "teacherInfo":[{"teacherName":"李老师"}]},
        {"classTypeId":6,"classTypeTitle":"过期班","skuId":1,"courseType":1,"type":6},
        {"classTypeId":8,"classTypeTitle":"别的科目班","skuId":2,"courseType":1,"type":1}]"""
    /**
     * The test expects one 学习, one 购买 and one 免费领取 button from these three goods. Goods 12 shows
     * its realPrice, 299, and not its costPrice, 199.
     */
    private val goods = """[
        {"id":11,"name":"已买课","courseType":1,"classTypeId":5,"costPrice":99,"realPrice":99},
        {"id":12,"name":"付费课","courseType":0,"classTypeId":20,"costPrice":199,"realPrice":299},
        {"id":13,"name":"免费课","courseType":1,"classTypeId":21,"charge":0,"activityType":7,"activityStatus":2,"startDate":1000}]"""
    /**
     * These are the paths the pages call at start. Any other path gets 404 from the kit.
     */
    private val kit = CourseTestKit(mutableMapOf("/classes/getClassList" to ok(classes),
        "/commodity/commodityListByCourseType" to ok(goods), "/live/findRecent" to ok("[]")))
    private lateinit var activity: SSXMainActivity
    private lateinit var courses: CoursesMainFragment

    @After
    fun stop() = kit.shutdown()

    /**
     * Waits on the main looper until the course fragment has a view, because the pager is found
     * through that view afterwards.
     */
    private fun start() {
        activity = Robolectric.setupActivity(SSXMainActivity::class.java)
        courses = activity.supportFragmentManager.findFragmentByTag("SSX_COURSE") as CoursesMainFragment
        waitFor("the pager") { courses.view != null }
    }

    /**
     * Returns the root of the child fragment at the pager's index. This assumes
     * childFragmentManager lists the fragments in pager order.
     */
    private fun openPage(position: Int): View {
        start()
        courses.switchToPosition(position)
        waitFor("the page") { currentItem() == position }
        return courses.childFragmentManager.fragments[position].requireView()
    }

    private fun currentItem() = courses.requireView().findViewById<ViewPager>(R.id.ssx_course_pager).currentItem

    /**
     * The text must be shown exactly once. Its parent view is taken as the row.
     */
    private fun row(page: View, text: String) = textViews(page, text).single().parent as View

    /**
     * Takes the next started intent. PageActivity pages carry EXTRA_PAGE and web pages carry a
     * "url" extra.
     */
    private fun startedPage() = shadowOf(activity).nextStartedActivity.run { getStringExtra(PageActivity.EXTRA_PAGE) ?: getStringExtra("url") }

    @Test
    fun aSwitchPostedBeforeTheTabExistsLandsOnItsPage() {
        // As in a new process: no course tab of an earlier test is subscribed (it would take the sticky event).
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // The sticky event is posted before the activity exists. The test passes only if the pager
        // then settles on item 2.
        EventBus.getDefault().postSticky(SwitchFragmentEvent(1, 2))
        start()
        waitFor("page 2") { currentItem() == 2 }
    }

    @Test
    fun myClassesAsksALoggedOutUserToLogIn() {
        // With no login, page 1 shows a hint, and its button must open PageActivity's LOGIN page.
        val page = openPage(1)
        waitFor("the login hint") { textViews(page, "登录后查看我的班级").isNotEmpty() }
        tap(textViews(page, "去登录").single())
        assertEquals(PageActivity.LOGIN, startedPage())
    }

    @Test
    fun myClassesListsTheSkusClassesAndOpensThem() {
        LoginState.login(7)
        val page = openPage(1)
        waitFor("the classes") { textViews(page, "系统班").isNotEmpty() }
        // The SKU 2 class is hidden because only the current SKU's classes are listed.
        assertTrue(textViews(page, "别的科目班").isEmpty())
        // A process of 40 is shown as "学习进度40%". The first teacherInfo entry fills the teacher
        // label.
        assertEquals("学习进度40%", row(page, "系统班").findViewById<TextView>(R.id.tv_progress_tip).text)
        assertEquals("李老师", row(page, "系统班").findViewById<TextView>(R.id.tv_teacher_name).text)

        // The expired row gives a toast and starts nothing.
        tap(row(page, "过期班"))
        assertEquals("该课程已过期", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // The active row opens AiClassActivity with the class as a parcelable "classBean".
        tap(row(page, "系统班"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AiClassActivity::class.java.name, started.component!!.className)
        assertEquals(5, started.getParcelableExtra<ClassListBean>("classBean")!!.classTypeId)
        // Moves the clock 2 s forward so the delayed planner dialog is shown. It is then found by
        // its tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor("the planner popup") { activity.supportFragmentManager.findFragmentByTag("FocusOnLearningPlannerDialogA") != null }

        // A BigMainBean parsed from JSON with only a skuId is enough to switch the list to SKU 2's
        // classes.
        EventBus.getDefault().post(SkuChangedEvent(Gson().fromJson("""{"skuId":2}""", BigMainBean::class.java)))
        waitFor("the picked SKU's classes") { textViews(page, "别的科目班").isNotEmpty() && textViews(page, "系统班").isEmpty() }
    }

    @Test
    fun myClassesRowsShowOnlyTheirOwnCourse() {
        // The next course starts one day from now and ends an hour later.
        val next = System.currentTimeMillis() + 86_400_000L
        // Class 5 has a today course with status 2. Class 7 has status 3 and a next course, whose
        // time label must equal DateUtils.formatCourseTime of its start and end.
        kit.answer("/classes/getClassList", ok("""[
            {"classTypeId":5,"classTypeTitle":"直播班","skuId":1,"courseType":1,"type":1,"isHasTodayCourse":true,
             "todayCourseStatus":2,"todayCourseName":"今日直播","todayCourseStartTime":$next},
            {"classTypeId":7,"classTypeTitle":"下节班","skuId":1,"courseType":1,"type":1,"isHasTodayCourse":true,"todayCourseStatus":3,
             "isHasNextCourseStartTime":true,"nextCourseName":"下节课","nextCourseStartTime":$next,"nextCourseEndTime":${next + 3_600_000L}}]"""))
        LoginState.login(7)
        val page = openPage(1)
        waitFor("the classes") { textViews(page, "下节课").isNotEmpty() }
        assertEquals(DateUtils.formatCourseTime(next, next + 3_600_000L), row(page, "下节班").findViewById<TextView>(R.id.tv_course_time).text)

        // Both classes come back as types 2 and 6 with no course fields. After refresh, the old
        // course names and the live indicators must be gone.
        kit.answer("/classes/getClassList", ok("""[{"classTypeId":5,"classTypeTitle":"直播班","skuId":1,"courseType":1,"type":2},
            {"classTypeId":7,"classTypeTitle":"下节班","skuId":1,"courseType":1,"type":6}]"""))
        courses.refresh()
        waitFor("the ended classes") { textViews(page, "班级已过期").isNotEmpty() }
        assertTrue(textViews(page, "今日直播").isEmpty() && textViews(page, "下节课").isEmpty())
        assertEquals(listOf(View.GONE, View.GONE), listOf("直播班", "下节班").map { row(page, it).findViewById<View>(R.id.living_view).visibility })
    }

    @Test
    fun goodsRowsKeepTheirOwnColourAndTeachers() {
        // Only goods 12 gets a teacher, so seeing 张老师 shows that the list has loaded.
        kit.answer("/commodity/commodityListByCourseType", ok(goods.replace("\"id\":12,", "\"id\":12,\"teacherList\":[{\"nickName\":\"张老师\"}],")))
        LoginState.login(7)
        val page = openPage(2)
        waitFor("the goods") { textViews(page, "张老师").isNotEmpty() }
        // Reads each button's colour from its GradientDrawable background. Buy and free claim must
        // differ.
        val colour = { text: String -> (textViews(page, text).single().background as GradientDrawable).color!!.defaultColor }
        assertNotEquals(colour("购买"), colour("免费领取"))

        // The reloaded data has no teacherList, so a rebound row must not keep 张老师.
        kit.answer("/commodity/commodityListByCourseType", ok(goods.replace("付费课", "付费课二")))
        courses.refresh()
        waitFor("the reloaded goods") { textViews(page, "付费课二").isNotEmpty() }
        assertTrue(textViews(page, "张老师").isEmpty())
    }

    @Test
    fun topicCoursesStudyBuyAndClaim() {
        LoginState.login(7)
        val page = openPage(2)
        waitFor("the goods") { textViews(page, "免费课").isNotEmpty() }
        // 购买 opens a page whose url carries the goods' id, 12.
        tap(textViews(page, "购买").single())
        assertTrue(startedPage()!!.contains("/wap/goodsDetail?id=12&"))
        // The price view sits in the row's parent, not in the row itself.
        assertEquals("¥299", (row(page, "付费课").parent as View).findViewById<TextView>(R.id.ssx_course_v_item_price).text.toString())

        // First a refusal with state -1, whose stateInfo must appear as a toast. Then a success
        // answer, which must give "报名成功!".
        kit.answer("/pay/validateBalance", """{"state":-1,"stateInfo":"unpaid","resInfo":null}""")
        tap(textViews(page, "免费领取").single())
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "unpaid" }
        kit.answer("/pay/validateBalance", ok("{}"))
        tap(textViews(page, "免费领取").single())
        waitFor("the claim") { ShadowToast.getTextOfLatestToast() == "报名成功!" }

        // 学习 opens AiClassActivity. Two seconds later the pager is expected to have moved to my
        // classes, item 1.
        tap(textViews(page, "学习").single())
        assertEquals(AiClassActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1, currentItem())
    }
}
