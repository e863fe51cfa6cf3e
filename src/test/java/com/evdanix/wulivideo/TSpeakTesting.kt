/*
 * Runs a local HTTP server for the short-video tests and provides the helpers they share. Each
 * request is recorded and then answered from the routes map by URL path, wrapped in a success
 * envelope. Because the map is read on every dispatch, tests can change a route between actions.
 * The constructor starts the server and points the base-URL system property at it, and shutdown
 * clears that property, so one server is made and shut down per test. The companion helpers step
 * Robolectric's main looper while polling, switch the emulated network type, and search the view
 * tree for shown text.
 */
package com.evdanix.wulivideo

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evdanix.tool_core.helper.ApiHostHelper
import com.evdanix.tool_core.helper.ApplicationHelper
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** A MockWebServer that the base-URL setting points at: each path answers {"code":0,"data":<its JSON>} (else 404). */
class TSpeakServer(private val routes: MutableMap<String, String>) {
    val server = MockWebServer()
    /**
     * A thread-safe list, because the dispatcher adds from the server's thread while the test
     * thread counts and reads it.
     */
    val requests = CopyOnWriteArrayList<RecordedRequest>()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                // Only the encoded path picks the route, so query parameters such as page or
                // userId never change which body answers. A path with no route gets a 404 but is
                // still recorded above.
                val data = routes[request.requestUrl!!.encodedPath()] ?: return MockResponse().setResponseCode(404)
                return MockResponse().setBody("""{"code":0,"data":$data}""")
            }
        }
        server.start()
        System.setProperty(ApiHostHelper.BASE_URL_PROPERTY, server.url("/").toString())
    }

    fun count(path: String) = requests.count { it.requestUrl!!.encodedPath() == path }

    /** The last request to path, once it came (waits up to 10 s). */
    fun request(path: String): RecordedRequest {
        waitFor { count(path) > 0 }
        // If the path never arrived within the wait, last finds no match and throws
        // NoSuchElementException here.
        return requests.last { it.requestUrl!!.encodedPath() == path }
    }

    fun shutdown() {
        System.clearProperty(ApiHostHelper.BASE_URL_PROPERTY)
        server.shutdown()
    }

    companion object {
        fun video(id: Int, content: String, extra: String = "") =
            """{"id":"$id","content":"$content","videoTag":"tag$id","shareNum":3,"praiseNum":7,"replyNum":2,"ccVideoWidth":16,"ccVideoHeight":9$extra}"""

        /** Runs the main looper until done() holds, for up to 10 s of background work. */
        fun waitFor(done: () -> Boolean) {
            val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
            while (System.nanoTime() < end) {
                // Idling runs the main-thread callbacks that network results posted, and the sleep
                // gives background threads time. If done() never holds, the loop ends after 10 s
                // without failing, so the caller's next assertion reports the failure.
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                Thread.sleep(20)
            }
        }

        /** The device's network: Wi-Fi or mobile data. */
        fun setWifi(wifi: Boolean) {
            val cm = ApplicationHelper.getContext().getSystemService(ConnectivityManager::class.java)
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                if (wifi) ConnectivityManager.TYPE_WIFI else ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        }

        fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))

        /** The shown TextView whose text is text. */
        fun findText(root: View, text: String): TextView? {
            if (root is TextView && root.text.toString() == text && root.isShown) return root
            // The search is depth-first in child order, so the first matching view found wins.
            // isShown also requires every ancestor to be visible, so text in a hidden panel is
            // skipped.
            if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
            return null
        }
    }
}
