package com.android.duia.courses

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evdanix.tool_core.helper.ApiHostHelper
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.util.Collections

/**
 * The course tests' server and waits: a MockWebServer answering each path with its JSON (404
 * otherwise), set as the API base; requests are kept in [requests].
 */
class CourseTestKit(private val routes: MutableMap<String, String>) {
    val server = MockWebServer()
    val requests: MutableList<RecordedRequest> = Collections.synchronizedList(ArrayList())

    init {
        // LocalBroadcastManager keeps its first application for good; each test has a new one.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        // The book sheet that the course tab may open for a logged-in user.
        routes.putIfAbsent("/ssx/book/notifyList", ok("[]"))
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                val body = routes[request.path!!.substringBefore('?')]
                return if (body == null) MockResponse().setResponseCode(404).setBody("{}")
                else MockResponse().setHeader("Content-Type", "application/json").setBody(body)
            }
        }
        server.start()
        System.setProperty(ApiHostHelper.BASE_URL_PROPERTY, server.url("/").toString())
    }

    fun answer(path: String, json: String) {
        routes[path] = json
    }

    fun requestsTo(path: String) = synchronized(requests) { requests.filter { it.path == path } }

    /** Holds the answers to [path] until the returned latch is counted down. */
    fun hold(path: String): java.util.concurrent.CountDownLatch {
        val gate = java.util.concurrent.CountDownLatch(1)
        val answers = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.path!!.substringBefore('?') == path) gate.await()
                return answers.dispatch(request)
            }
        }
        return gate
    }

    fun shutdown() {
        System.clearProperty(ApiHostHelper.BASE_URL_PROPERTY)
        server.shutdown()
    }

    companion object {
        /** Runs the main looper until [condition] holds, for up to 10 s. */
        fun waitFor(what: String, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 10000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                Thread.sleep(10)
            }
            fail("timed out waiting for $what")
        }

        /** Clicks [view] and runs what the click posted. */
        fun tap(view: View) {
            view.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        /** The local broadcasts of [action] sent from now on. */
        fun broadcasts(context: Context, action: String): List<Intent> {
            val received = ArrayList<Intent>()
            LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(c: Context, intent: Intent) {
                    received.add(intent)
                }
            }, IntentFilter(action))
            return received
        }

        /** The shown TextViews under [root] whose text is [text]. */
        fun textViews(root: View, text: String): List<TextView> = when {
            root is TextView -> if (root.text.toString() == text && root.isShown) listOf(root) else emptyList()
            root is ViewGroup -> (0 until root.childCount).flatMap { textViews(root.getChildAt(it), text) }
            else -> emptyList()
        }

        fun ok(resInfo: String) = """{"state":0,"stateInfo":"ok","resInfo":$resInfo}"""
    }
}
