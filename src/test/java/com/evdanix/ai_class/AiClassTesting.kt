package com.evdanix.ai_class

import android.os.Looper
import com.evdanix.tool_core.helper.ApiHostHelper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.Shadows.shadowOf

/** A MockWebServer as the API host, answering each path with its JSON (404 for others). */
fun apiServer(vararg answers: Pair<String, String>): MockWebServer {
    val server = MockWebServer()
    server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
        override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest): MockResponse {
            val path = request.path!!.substringBefore('?')
            return answers.firstOrNull { path.endsWith(it.first) }?.let { MockResponse().setBody(it.second) }
                ?: MockResponse().setResponseCode(404)
        }
    }
    server.start()
    System.setProperty(ApiHostHelper.BASE_URL_PROPERTY, server.url("/").toString())
    return server
}

/** Runs the main looper until condition holds (requests answer on other threads). */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The texts shown under view, in order. */
fun texts(view: android.view.View): List<String> = when {
    view.visibility != android.view.View.VISIBLE -> emptyList()
    view is android.widget.TextView -> listOf(view.text.toString())
    view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
