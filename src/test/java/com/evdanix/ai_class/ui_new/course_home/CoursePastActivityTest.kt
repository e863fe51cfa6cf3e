/*
 * Covers the past-class home page. It loads the short class info and the teacher-dialogue list
 * from a mock host and opens the dialogue cache picker. It also covers the dialog that lists other
 * past classes of the same type, the offline layout, and answers that arrive after the page is
 * gone. Every test launches the activity with the same class bean from intent(). The network tests
 * treat the more-functions panel becoming visible as the sign that loading finished, then read
 * texts, tap views and inspect the next started intent.
 */
package com.evdanix.ai_class.ui_new.course_home

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Parcelable
import android.view.View
import com.evdanix.ai_class.R
import com.evdanix.ai_class.apiServer
import com.evdanix.ai_class.dialog.OtherCoursePastLGDialog
import com.evdanix.ai_class.idleUntil
import com.evdanix.ai_class.texts
import com.evdanix.module_frame.ai_class.ClassListBean
import com.evdanix.module_frame.ai_class.TeacherDialogueBean
import com.evdanix.tool_core.utils.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CoursePastActivityTest {

    /**
     * classId 7 and classTypeId 4 are what the other-past-courses dialog is checked against.
     */
    private fun intent() = Intent(RuntimeEnvironment.getApplication(), CoursePastActivity::class.java).putExtra("classBean",
        ClassListBean().apply { classId = 7; skuId = 3; classStudentId = 11; classTypeId = 4; classTypeTitle = "会计"; classNo = "12期" } as Parcelable)

    @Test
    fun showsTheClassAndItsTeacherDialogueCache() {
        // Served as classStopTime; the expected text formats it with the same DateUtils, so the
        // check does not depend on the time zone.
        val stop = 1_700_000_000_000L
        val server = apiServer(
            "classes/shortInfo" to """{"state":0,"resInfo":{"classEnd":0,"classStopTime":$stop,"allowGua":0}}""",
            "classes/famousDialogue/list" to """{"state":0,"resInfo":[{"id":1,"name":"对话1","pptUrl":"u"}]}""")
        val activity = Robolectric.buildActivity(CoursePastActivity::class.java, intent()).setup().get()
        val more = activity.findViewById<View>(R.id.sv_more_func)
        idleUntil { more.visibility == View.VISIBLE }
        val shown = texts(activity.window.decorView)
        assertTrue(shown.containsAll(listOf("会计", "12期", "重修服务期至" + DateUtils.formatDate(stop), "名师对话缓存")))
        // With the network up, the two-button fallback view stays hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cl_two_function).visibility)

        activity.findViewById<View>(R.id.cl_func_ms).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.evdanix.ai_class.ui.addofflinecache.view.VideoAndPdfCacheActivity", started.component!!.className)
        // The picker is opened in dialogue mode, downType 2, with the loaded dialogue list passed
        // as parcelables.
        assertEquals(2, started.getIntExtra("downType", 0))
        assertEquals("对话1", started.getParcelableArrayListExtra<TeacherDialogueBean>("dialogueBeans")!![0].name)
        server.shutdown()
    }

    @Test
    fun otherPastCoursesListsThePastClassesOfTheTypeAndOpensOne() {
        // Of the four classes, 7 is this page's own class, 9 has type 1 and 10 another
        // classTypeId; only class 8 is left and is shown as title plus number.
        val server = apiServer(
            "classes/shortInfo" to """{"state":0,"resInfo":{"allowGua":0}}""",
            "classes/famousDialogue/list" to """{"state":0,"resInfo":[{"id":1,"name":"对话1"}]}""",
            "classes/getClassList" to """{"state":0,"resInfo":[
            {"classId":7,"classTypeId":4,"classTypeTitle":"会计","classNo":"12期","type":6},
            {"classId":8,"classTypeId":4,"classTypeTitle":"会计","classNo":"13期","type":6},
            {"classId":9,"classTypeId":4,"classTypeTitle":"会计","classNo":"14期","type":1},
            {"classId":10,"classTypeId":5,"classTypeTitle":"税法","classNo":"1期","type":6}]}""")
        val activity = Robolectric.buildActivity(CoursePastActivity::class.java, intent()).setup().get()
        val more = activity.findViewById<View>(R.id.sv_more_func)
        idleUntil { more.visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.cl_func_other).performClick()
        // Runs the dialog's fragment transaction so its Dialog exists to read.
        activity.supportFragmentManager.executePendingTransactions()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<OtherCoursePastLGDialog>().first().dialog!!
        val shown = dialog.window!!.decorView
        idleUntil { texts(shown).contains("会计13期") }
        // Texts that start with a full-width parenthesis are left out of the comparison.
        assertEquals(listOf("其他往期课程", "会计13期", "知道了"), texts(shown).filter { !it.startsWith("（") })

        findText(shown, "会计13期")!!.performClick()
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(CoursePastActivity::class.java.name, started.component!!.className)
        assertEquals(8, started.getParcelableExtra<ClassListBean>("classBean")!!.classId)
        server.shutdown()
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text exactly.
     * Unlike texts, it also searches views that are not visible, and it returns null for any other
     * kind of view.
     */
    private fun findText(view: View, text: String): View? = when (view) {
        is android.widget.TextView -> view.takeIf { it.text == text }
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun withoutNetworkShowsTheTwoButtonView() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the page see the device as offline when it is created.
        shadowOf(manager).setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(CoursePastActivity::class.java, intent()).setup().get()
        assertEquals("网络不给力，请检查网络设置", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cl_two_function).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sv_more_func).visibility)
        activity.findViewById<View>(R.id.iv_func_right).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        assertEquals("网络连接异常，请检查您的网络", ShadowToast.getTextOfLatestToast())
        // Offline, the right button shows a toast and adds no dialog.
        assertTrue(activity.supportFragmentManager.fragments.none { it is OtherCoursePastLGDialog })
    }

    @Test
    fun answersArrivingAfterThePageIsClosedLeaveItAlone() {
        val server = apiServer("classes/shortInfo" to """{"state":0,"resInfo":{"allowGua":0}}""",
            "classes/famousDialogue/list" to """{"state":0,"resInfo":[]}""")
        // Keeps the original dispatcher and wraps it, so every answer waits on the server thread
        // until the latch opens after the page is destroyed.
        val answers = server.dispatcher
        val closed = java.util.concurrent.CountDownLatch(1)
        server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) = answers.dispatch(request).also { closed.await() }
        }
        val page = Robolectric.buildActivity(CoursePastActivity::class.java, intent()).setup()
        // The presenter is kept so its flags can still be read after the page is destroyed.
        val presenter = page.get().presenter!!
        page.pause().stop().destroy()
        closed.countDown()
        // Both loads must finish after the page is gone, and the two-button view must stay GONE,
        // so the late answers did not change the layout.
        idleUntil { presenter.isMsFinish && presenter.isYanqiFinish }
        assertEquals(View.GONE, page.get().findViewById<View>(R.id.cl_two_function).visibility)
        server.shutdown()
    }
}
