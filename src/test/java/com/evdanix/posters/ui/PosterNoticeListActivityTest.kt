/*
 * Tests paging in PosterNoticeListActivity against a PosterTestServer whose answer depends on the
 * pageNum query. Any page other than 3 returns two notices, page 3 returns an empty list, and
 * other paths get 404. pull feeds a down, move and up touch sequence into the SmartRefreshLayout:
 * dragging upward loads more, dragging downward refreshes. titles waits until both the adapter
 * count and the laid-out child count equal count, then reads each row's title.
 */
package com.evdanix.posters.ui

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.posters.PosterTestServer
import com.evdanix.posters.PosterTestServer.Companion.NOTICES
import com.evdanix.posters.PosterTestServer.Companion.answer
import com.evdanix.posters.PosterTestServer.Companion.waitFor
import com.evdanix.posters.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PosterNoticeListActivityTest {
    private val server = PosterTestServer { path, request ->
        val page = request.requestUrl!!.queryParameter("pageNum")
        // The page number is spliced into the ids and titles; page "2" gives ids 21 and 22 with
        // titles n2a and n2b.
        if (path == NOTICES && page != "3") answer("""[{"id":${page}1,"topTitle":"n${page}a"},{"id":${page}2,"topTitle":"n${page}b"}]""")
        else if (path == NOTICES) answer("[]") else null
    }

    @After
    fun tearDown() = server.shutdown()

    private fun pull(layout: SmartRefreshLayout, fromY: Float, toY: Float) {
        val time = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY)) {
            // All three events share one timestamp and x = 50; only y changes between them.
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 50f, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun titles(list: RecyclerView, count: Int): List<String> {
        // If the counts never match, waitFor returns after 10 s and the rows present at that point
        // are read, so the assertion shows the mismatch.
        waitFor { list.adapter!!.itemCount == count && list.childCount == count }
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.poster_tv_notice_item).text.toString() }
    }

    @Test
    fun noticesPageOnLoadMoreAndStartOverOnRefresh() {
        val activity = Robolectric.buildActivity(PosterNoticeListActivity::class.java).setup().get()
        assertEquals("重要通知", activity.findViewById<TextView>(R.id.poster_web_title).text.toString())
        val request = server.request(NOTICES)!!.requestUrl!!
        // The first request asks for page 1 with pageSize 20 and loginStatus 1.
        assertEquals(listOf("1", "20", "1"), listOf("pageNum", "pageSize", "loginStatus").map { request.queryParameter(it) })
        val list = activity.findViewById<RecyclerView>(R.id.poster_rv_notice_list)
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.poster_notices_refresh)
        assertEquals(listOf("n1a", "n1b"), titles(list, 2))

        pull(refresh, 400f, 100f)
        // An upward drag from 400 to 100 loads page 2 and appends it after page 1.
        assertEquals(listOf("n1a", "n1b", "n2a", "n2b"), titles(list, 4))
        pull(refresh, 100f, 400f)
        // A downward drag refreshes, so the list goes back to page 1 only.
        assertEquals(listOf("n1a", "n1b"), titles(list, 2))
    }

    @Test
    fun aPageThatComesAfterTheScreenIsGoneIsDropped() {
        // The latch blocks the server's dispatch thread inside answer until countDown, which holds
        // the reply back.
        val reply = java.util.concurrent.CountDownLatch(1)
        // This second server is created after the field server, so the base-URL property it sets
        // is the one the activity uses.
        val late = PosterTestServer { path, _ -> reply.await(); if (path == NOTICES) answer("""[{"id":1,"topTitle":"n"}]""") else null }
        val controller = Robolectric.buildActivity(PosterNoticeListActivity::class.java).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.poster_rv_notice_list)
        // requests.add runs before answer, so this returns while the reply is still held back.
        late.request(NOTICES)
        // The activity is destroyed before the held reply is released.
        controller.pause().stop().destroy()
        reply.countDown()
        // Gives the late reply time to arrive; idling then runs any callbacks it posted, and the
        // adapter must still be empty.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        late.shutdown()
        assertEquals(0, list.adapter!!.itemCount)
    }
}
