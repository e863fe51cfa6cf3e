/*
 * Starts the home tab against canned server answers, sends it the three-in-one card's local
 * broadcasts, and checks the activity each broadcast starts. send carries a card's data as JSON
 * inside a Bundle and returns only the intent that this broadcast started, or null if it started
 * none. The booking test walks the whole flow. Without a login, the mini program starts nothing
 * and booking opens the login page. After a login, booking posts a LiveSubscribeEvent on EventBus,
 * refreshes the card, and asks the server for the subscribe count.
 */
package com.evdanix.ssx.app_ssx.receiver

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.app_ssx.ui.PageActivity
import com.evdanix.ssx.app_ssx.ui.home.HomeTestSupport
import com.evdanix.ssx.app_ssx.ui.main.SSXMainActivity
import com.evdanix.ssx.app_ssx.ui.tsays.TeacherSaysActivity
import com.evdanix.ssx.app_ssx.ui.video.VideoListActivity
import com.evdanix.ssx.lib_common.ssx.event.LiveSubscribeEvent
import com.evdanix.three_in_one.ui.ThreeInOneView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The three-in-one card's broadcasts, as the home tab's registered receiver handles them. */
@RunWith(RobolectricTestRunner::class)
class SSXThreeInOneReceiverTest {

    /**
     * Canned replies are keyed by request path; /live/getSubscribeNum is also the request the
     * booking test later looks for.
     */
    private val server = HomeTestSupport.serve("/home/index" to """{"state":0,"resInfo":{}}""",
            "/live/getSubscribeNum" to """{"state":0,"resInfo":1}""")
    /**
     * JUnit makes a new instance per test and fields initialise in order, so each test starts its
     * own home activity after its own server is set up.
     */
    private val activity = HomeTestSupport.startHome()
    /**
     * Filled by onBook only while the booking test has this instance registered on the default
     * EventBus.
     */
    private val booked = mutableListOf<LiveSubscribeEvent>()

    @Subscribe
    fun onBook(event: LiveSubscribeEvent) {
        booked.add(event)
    }

    @After
    fun tearDown() {
        // Runs after each test, failed or not, shutting this test's server before the next
        // instance starts another.
        server.shutdown()
        HomeTestSupport.reset()
    }

    private fun send(action: String, key: String? = null, json: String? = null): Intent? {
        // Idling and then draining every started intent makes the returned intent belong to this
        // broadcast alone, not to startup or an earlier send.
        HomeTestSupport.idle()
        while (HomeTestSupport.started() != null) Unit
        val intent = Intent(action)
        // Card data goes in a Bundle under THREE_IN_ONE_BUNDLE_NAME, with key naming which data it
        // is and json as its string value; without a key the broadcast carries no extras.
        if (key != null) intent.putExtra("THREE_IN_ONE_BUNDLE_NAME", Bundle().apply { putString(key, json) })
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
        HomeTestSupport.idle()
        return HomeTestSupport.started()
    }

    private fun page(intent: Intent?) = intent?.getStringExtra(PageActivity.EXTRA_PAGE)

    @Test
    fun eachCardOpensItsPage() {
        assertEquals(TeacherSaysActivity::class.java.name, send("THREE_IN_ONE_ONCLICK_SAYS")!!.component!!.className)
        assertEquals(VideoListActivity::class.java.name, send("THREE_IN_ONE_LEFT_NO_DATA")!!.component!!.className)
        assertEquals("SSXNewWelfare", page(send("THREE_IN_ONE_NEW_USER_WELFARE")))
        assertEquals(PageActivity.LOGIN, page(send("THREE_IN_ONE_LOGIN_ACTION")))
        // "states":1 opens the live page with id 5 as a long, while "states":2 opens the replay
        // page.
        val live = send("THREE_IN_ONE_PUBLIC_CLASS_JUMP", "THREE_IN_ONE_PUBLIC_CLASS_DATA", """{"id":5,"states":1}""")
        assertEquals(PageActivity.LIVE, page(live))
        assertEquals(5L, live!!.getLongExtra("id", 0))
        assertEquals(PageActivity.REPLAY, page(send("THREE_IN_ONE_PUBLIC_CLASS_CARD", "THREE_IN_ONE_PUBLIC_CLASS_DATA", """{"states":2}""")))
        val answer = send("THREE_IN_ONE_STUDY_RECORD_QBANK", "THREE_IN_ONE_VIDEO_QBANK_DATA", """{"id":9,"type":2,"paperName":"卷一"}""")
        assertEquals("qbank_answer", page(answer))
        // The question-bank page gets its arguments as a serialized map: the JSON's numeric id 9
        // arrives as the string "9", and is3in1 is the int 1.
        val params = answer!!.getSerializableExtra("params") as Map<*, *>
        assertEquals("9", params["id"])
        assertEquals(1, params["is3in1"])
        val video = send("THREE_IN_ONE_STUDY_RECORD_VIDEO", "THREE_IN_ONE_VIDEO_WATCH_DATA", """{"chapterName":"第一章","lectureName":"第2讲"}""")
        assertEquals("第2讲", video!!.getStringExtra("lectureName"))
    }

    @Test
    fun bookingAndTheMiniProgramNeedALogin() {
        val json = """{"id":12,"title":"预约B","states":0,"state":0,"startDate":1700000000000,"startTime":"08:30","endTime":"09:30"}"""
        // Before login, the mini-program broadcast starts no activity, and booking a class opens
        // the login page.
        assertNull(send("THREE_IN_ONE_JUMP_MINI_PROGRAM_ACTION"))
        assertEquals(PageActivity.LOGIN, page(send("THREE_IN_ONE_PUBLIC_CLASS_CARD", "THREE_IN_ONE_PUBLIC_CLASS_DATA", json)))
        HomeTestSupport.login(vip = false)
        // Logging in and granting calendar permissions first lets the next card broadcast book the
        // class instead of asking for a login.
        HomeTestSupport.app().grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        EventBus.getDefault().register(this)
        try {
            // Once booked, the server lists today's class as booked.
            HomeTestSupport.changed["/live/findToday"] = """{"state":0,"resInfo":[${json.replace("\"state\":0", "\"state\":1")}]}"""
            // A successful booking starts no activity; it posts one LiveSubscribeEvent instead.
            assertNull(send("THREE_IN_ONE_PUBLIC_CLASS_CARD", "THREE_IN_ONE_PUBLIC_CLASS_DATA", json))
            assertEquals(1, booked.size)
            assertEquals(12L, booked[0].id)
            // Times are startDate plus the time of day in ms: 08:30 is (8*60+30)*60000 =
            // 30,600,000 ms, and 09:30 is 34,200,000 ms.
            assertEquals(1700000000000 + (8 * 60 + 30) * 60000L, booked[0].start)
            assertEquals(1700000000000 + (9 * 60 + 30) * 60000L, booked[0].end)
            // The home books it; the card then asks for today's class again and shows it booked.
            val card = activity.findViewById<ThreeInOneView>(R.id.ssx_home_three_in_one)
            HomeTestSupport.waitFor { card.findViewById<TextView?>(R.id.tv_public_class_action)?.text == "已预约" }
            // takeRequest with a zero timeout gives null once no recorded request is waiting,
            // which ends the sequence; any stops at the first subscribe-count request whose body
            // names liveCourseId=12.
            assertTrue(generateSequence { server.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS) }
                    .any { it.path == "/live/getSubscribeNum" && it.body.readUtf8().contains("liveCourseId=12") })
        } finally {
            // Unregistering in finally stops a failed assertion from leaving this instance
            // subscribed on the process-wide default bus.
            EventBus.getDefault().unregister(this)
        }
        // After login, the same mini-program broadcast starts an activity in the com.tencent.mm
        // package.
        assertEquals("com.tencent.mm", send("THREE_IN_ONE_JUMP_MINI_PROGRAM_ACTION")!!.component!!.packageName)
    }
}
