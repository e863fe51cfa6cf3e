package com.evdanix.posters

import android.os.Looper
import com.evdanix.tool_core.helper.ApiHostHelper
import okhttp3.mockwebserver.Dispatcher
import okio.Buffer
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * A MockWebServer that the base-URL setting points at; it answers each request with what answer
 * gives for its path (JSON text or bytes), else 404.
 */
class PosterTestServer(private val answer: (path: String, request: RecordedRequest) -> Any?) {
    constructor(routes: Map<String, Any>) : this({ path, _ -> routes[path] })

    val server = MockWebServer()
    val requests = CopyOnWriteArrayList<RecordedRequest>()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                return when (val body = answer(request.requestUrl!!.encodedPath(), request)) {
                    is String -> MockResponse().setBody(body)
                    is ByteArray -> MockResponse().setBody(Buffer().write(body))
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start()
        System.setProperty(ApiHostHelper.BASE_URL_PROPERTY, server.url("/").toString())
    }

    fun request(path: String): RecordedRequest? {
        waitFor { requests.any { it.requestUrl!!.encodedPath() == path } }
        return requests.lastOrNull { it.requestUrl!!.encodedPath() == path }
    }

    fun shutdown() {
        System.clearProperty(ApiHostHelper.BASE_URL_PROPERTY)
        server.shutdown()
    }

    companion object {
        const val POSTERS = "/app/ad/getAdList"
        const val NOTICES = "/app/ad/getNoticeList"
        const val STARTUP = "/app/ad/getStartupPage"
        const val REPORT = "/app/ad/report"

        /** Runs the main looper until done() holds, for up to 10 s of background work. */
        fun waitFor(done: () -> Boolean) {
            val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
            while (System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                Thread.sleep(20)
            }
        }

        /** A small PNG image, for the screens that wait until their image is shown. */
        fun png(): ByteArray = java.io.ByteArrayOutputStream().also {
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it)
        }.toByteArray()

        fun answer(resInfo: String) = """{"state":0,"resInfo":$resInfo}"""
    }
}
