/*
 * Drives PosterSplashFragment against a PosterTestServer that answers the startup path with a
 * given JSON, serves a PNG at "/s.png" and answers the report path with "null". Each test adds the
 * fragment to a bare activity and records every countdown callback as a (finished, bean) pair in
 * ends. The tests then check the visible views, those callbacks, the report request and the
 * activity that was started. tearDown stops the server and logs out and clears the saved user
 * info, so the next test starts logged out.
 */
package com.evdanix.posters.ui

import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.evdanix.account.LoginState
import com.evdanix.common.UserInfoHelper
import com.evdanix.posters.PosterTestServer
import com.evdanix.posters.PosterTestServer.Companion.REPORT
import com.evdanix.posters.PosterTestServer.Companion.STARTUP
import com.evdanix.posters.PosterTestServer.Companion.answer
import com.evdanix.posters.PosterTestServer.Companion.png
import com.evdanix.posters.PosterTestServer.Companion.waitFor
import com.evdanix.posters.R
import com.evdanix.posters.model.PosterBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PosterSplashFragmentTest {
    /**
     * Nullable because showSplash and one test build the server themselves, and tearDown must cope
     * with a test that never built one.
     */
    private var server: PosterTestServer? = null
    private val ends = mutableListOf<Pair<Boolean, PosterBean?>>()

    @After
    fun tearDown() {
        server?.shutdown()
        LoginState.logout()
        UserInfoHelper.saveUserInfo("", false)
    }

    private fun showSplash(startup: String): Pair<AppCompatActivity, PosterSplashFragment> {
        // Each call builds a fresh server, so a test that calls showSplash twice must shut the
        // first server down itself.
        server = PosterTestServer(mapOf(STARTUP to answer(startup), "/s.png" to png(), REPORT to answer("null")))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = PosterSplashFragment()
        // The callback only records its arguments; the assertions compare ends against the
        // expected finished flag and poster.
        fragment.coolDownCallback = com.evdanix.posters.widget.CircleProgress.CoolDownCallback { finished, bean -> ends.add(finished to bean) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    @Test
    fun splashShowsThePosterWithACountdownAndATapOpensIt() {
        LoginState.login(3)
        UserInfoHelper.saveUserInfo("t", true)
        // The poster has loginStatus 2 and user 3 is logged in, so the splash shows it; the test
        // below that sends the same poster while logged out shows the other outcome.
        val (activity, fragment) = showSplash("""{"id":4,"type":2,"loginStatus":2,"imgUrl":"s.png","content":"https://page.example/s"}""")
        val request = server!!.request(STARTUP)!!.requestUrl!!
        // userId comes from the login(3) above.
        assertEquals(listOf("3", "2"), listOf("userId", "source").map { request.queryParameter(it) })
        val countdown = fragment.requireView().findViewById<View>(R.id.splash_cp_count_down)
        // The poster loads on a background thread, so the countdown becomes visible only after the
        // reply has been handled.
        waitFor { countdown.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.poster_tv_splash).visibility)

        fragment.requireView().findViewById<ImageView>(R.id.poster_iv_splash).performClick()
        // A tap ends the splash at once with finished true and the shown poster, id 4, and reports
        // a click.
        assertEquals(listOf(true to 4), ends.map { it.first to it.second?.id })
        assertEquals("click", server!!.request(REPORT)!!.requestUrl!!.queryParameter("action"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PosterWebActivity::class.java.name, started.component!!.className)
        // The poster handed to the web page carries position -1.
        assertEquals(-1, (started.getSerializableExtra("poster_data") as PosterBean).position)
    }

    @Test
    fun countdownEndsTheSplashOnItsOwn() {
        val (_, fragment) = showSplash("""{"id":4,"type":1,"imgUrl":"s.png"}""")
        waitFor { fragment.requireView().findViewById<View>(R.id.splash_cp_count_down).visibility == View.VISIBLE }
        assertEquals(0, ends.size)
        // The main looper's clock is advanced by four seconds and no tap is made, so the countdown
        // runs out by itself and the callback carries no bean.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(listOf(true to null), ends.map { it.first to it.second })
    }

    @Test
    fun posterForOtherUsersOrNoPosterSkipsTheSplash() {
        // Without a login, the loginStatus 2 poster that the first test shows ends the splash at
        // once with a null bean.
        showSplash("""{"id":4,"type":1,"loginStatus":2,"imgUrl":"s.png"}""")
        waitFor { ends.isNotEmpty() }
        assertEquals(listOf(true to null), ends.map { it.first to it.second })

        server!!.shutdown()
        ends.clear()
        // A startup answer of "null", meaning no poster at all, ends the splash the same way.
        showSplash("null")
        waitFor { ends.isNotEmpty() }
        assertEquals(listOf(true to null), ends.map { it.first to it.second })
    }

    @Test
    fun aReplyAfterTheSplashViewIsGoneIsDropped() {
        val reply = java.util.concurrent.CountDownLatch(1)
        // Every request blocks on the latch, so the startup reply is held until the test releases
        // it.
        server = PosterTestServer { path, _ -> reply.await(); if (path == STARTUP) answer("""{"id":4,"type":1,"imgUrl":"s.png"}""") else null }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = PosterSplashFragment()
        fragment.coolDownCallback = com.evdanix.posters.widget.CircleProgress.CoolDownCallback { finished, bean -> ends.add(finished to bean) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        server!!.request(STARTUP)
        // The fragment's view is gone while the server still holds the reply.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        reply.countDown()
        // The sleep gives the released reply time to arrive on its background thread. Idling then
        // runs anything it posted, and no callback may have fired.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, ends.size)
    }
}
