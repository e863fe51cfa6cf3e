/*
 * Opens the past-classes list against a mock class list and checks which classes it keeps, where a
 * tap leads, and the empty state with its title. Of the three classes served, only classId 7 is
 * expected in the list. Class 8 differs from it in type (1 rather than 6) and class 9 in
 * courseType (1 rather than 0), so the list keeps type 6 with courseType 0.
 */
package com.evdanix.ai_class.ui.home

import androidx.recyclerview.widget.RecyclerView
import com.evdanix.ai_class.R
import com.evdanix.ai_class.apiServer
import com.evdanix.ai_class.idleUntil
import com.evdanix.ai_class.texts
import com.evdanix.module_frame.ai_class.ClassListBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PastClassesActivityTest {

    @Test
    fun listsExpiredSystemClassesAndOpensTheTappedOne() {
        val server = apiServer("classes/getClassList" to """{"state":0,"resInfo":[
            {"classId":7,"classTypeTitle":"会计实务","classNo":"12期","type":6,"courseType":0},
            {"classId":8,"classTypeTitle":"在读班","classNo":"13期","type":1,"courseType":0},
            {"classId":9,"classTypeTitle":"过期专题","classNo":"1期","type":6,"courseType":1}]}""")
        val activity = Robolectric.buildActivity(PastClassesActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rlv_course_home)
        // Waits for the adapter to be set, then lays the list out so it has children to read.
        idleUntil { list.adapter != null }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // One row remains, and it shows the class type title and the class number.
        assertEquals(listOf("会计实务", "12期"), texts(list))

        list.getChildAt(0).performClick()
        val started = shadowOf(activity.application).nextStartedActivity
        // The target is checked by its class-name string, and the tapped bean travels as the
        // classBean parcelable extra.
        assertEquals("com.evdanix.ai_class.ui_new.course_home.CoursePastActivity", started.component!!.className)
        assertEquals(7, started.getParcelableExtra<ClassListBean>("classBean")!!.classId)
        server.shutdown()
    }

    @Test
    fun showsTheEmptyStateWithoutPastClasses() {
        val server = apiServer("classes/getClassList" to """{"state":0,"resInfo":[]}""")
        val activity = Robolectric.buildActivity(PastClassesActivity::class.java).setup().get()
        val frame = activity.findViewById<android.view.View>(R.id.state_past_class)
        // An empty resInfo list makes the state frame show its empty text.
        idleUntil { texts(frame).contains("暂无过期系统班") }
        assertTrue(texts(activity.findViewById(R.id.title_view)).contains("过期系统班"))
        server.shutdown()
    }
}
