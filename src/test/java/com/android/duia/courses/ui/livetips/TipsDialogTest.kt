/*
 * Checks the banner's texts, its self-closing after five seconds and the broadcast a tap sends.
 * Each test instance registers itself on the default EventBus before the dialog is shown and
 * records the type of every LiveTipsEvent it receives, so tests can assert the exact sequence the
 * dialog posts. Setup builds the activity, shows the dialog for one class bean and idles the main
 * looper so the dialog has a view before any test reads it. Teardown unregisters the instance and
 * shuts the kit down.
 */
package com.android.duia.courses.ui.livetips

import android.os.Looper
import android.widget.TextView
import com.android.duia.courses.CourseTestKit
import com.android.duia.courses.CourseTestKit.Companion.broadcasts
import com.android.duia.courses.CourseTestKit.Companion.tap
import com.android.duia.courses.R
import com.android.duia.courses.event.LiveTipsEvent
import com.evdanix.ssx.app_ssx.ui.main.SSXMainActivity
import com.evdanix.three_in_one.model.PublicClassBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The live-class banner over SSXMainActivity. */
@RunWith(RobolectricTestRunner::class)
class TipsDialogTest {
    /**
     * Built with an empty map and shut down after every test.
     */
    private val kit = CourseTestKit(mutableMapOf())
    /**
     * Types of each LiveTipsEvent received, in arrival order; JUnit makes a new instance per test,
     * so every test starts with an empty list.
     */
    private val events = ArrayList<Int>()
    private lateinit var activity: SSXMainActivity
    private lateinit var dialog: TipsDialog

    /**
     * EventBus finds this method through the annotation once register(this) has run, and calls it
     * for each posted LiveTipsEvent.
     */
    @Subscribe
    fun onTips(event: LiveTipsEvent) {
        events.add(event.type)
    }

    @Before
    fun show() {
        EventBus.getDefault().register(this)
        activity = Robolectric.setupActivity(SSXMainActivity::class.java)
        val bean = PublicClassBean().apply {
            id = 3; title = "今晚直播"; subscribeNum = 120; startTime = "19:00"; endTime = "20:00"; states = 1
        }
        dialog = TipsDialog.showDialog(activity.supportFragmentManager, bean)
        // Runs the pending show transaction so requireView() has a view to return.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun unregister() {
        EventBus.getDefault().unregister(this)
        kit.shutdown()
    }

    private fun text(id: Int) = dialog.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheClassAndClosesItselfAfterFiveSeconds() {
        assertEquals("今晚直播", text(R.id.tv_content))
        assertEquals("120人在看", text(R.id.tv_people_num))
        assertEquals("19:00-20:00", text(R.id.tv_time))
        // Showing the dialog posts type 1; closing it later adds type 2.
        assertEquals(listOf(1), events)
        // Moves the paused main-looper clock forward five seconds, which runs the dialog's delayed
        // close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Either flag counts as closed, whether or not the removal transaction has finished.
        assertTrue(dialog.isRemoving || !dialog.isAdded)
        assertEquals(listOf(1, 2), events)
    }

    @Test
    fun aTapOpensTheClass() {
        val actions = broadcasts(activity, "COURSE_ACTION")
        tap(dialog.requireView().findViewById<android.view.View>(R.id.cl_home_live_tips))
        shadowOf(Looper.getMainLooper()).idle()
        val bundle = actions.single().getBundleExtra("COURSE_BUNDLE_NAME")!!
        assertEquals(2, bundle.getInt("COURSE_EVENT_TYPE"))
        assertTrue(bundle.getString("COURSE_LIVE_EVENT")!!.contains("今晚直播"))
        assertTrue(dialog.dismissedByClick)
    }
}
