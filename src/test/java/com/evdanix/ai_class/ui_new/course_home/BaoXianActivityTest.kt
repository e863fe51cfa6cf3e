/*
 * Exercises the Flutter-hosted page opened by route 61552. It checks the page's method-channel
 * answers, what each named call opens, the playback and living flows that depend on a course
 * extra-info request, and how long the cached engine lives. The page keeps its engine in
 * FlutterEngineCache under a fixed key. Tests reach the channel through dartExecutor.callFromDart
 * the way Dart code would, and read the reply the handler set before the call returned. After each
 * test the cache entry is removed and the user is logged out, so no engine or login carries over
 * to the next test.
 */
package com.evdanix.ai_class.ui_new.course_home

import android.os.Parcelable
import com.evdanix.account.LoginState
import com.evdanix.ai_class.apiServer
import com.evdanix.ai_class.idleUntil
import com.evdanix.ai_class.texts
import com.evdanix.module_frame.ai_class.ClassListBean
import com.evdanix.module_frame.ai_class.CoursePlayActivity
import com.evdanix.ssx.app_ssx.ui.PageActivity
import com.evdanix.tool_core.helper.IntentHelper
import com.evdanix.videotransfer.VideoTransferHelper
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pay.webview.PayWebActivity

@RunWith(RobolectricTestRunner::class)
class BaoXianActivityTest {

    /**
     * Used to read activities started from the application context rather than from the page.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun clean() {
        // Needed because an engine can outlive its page, as the last test shows.
        FlutterEngineCache.getInstance().remove("duia_baoxian_xn")
        LoginState.logout()
    }

    /** Opened by route 61552 as the past class home opens it. */
    private fun open(hasService: Int = 1, h5js: Int = 0) = Robolectric.buildActivity(BaoXianActivity::class.java,
        IntentHelper.getIntent(61552, null).putExtra("h5js", h5js).putExtra("projectType", 2).putExtra("skuId", 3)
            .putExtra("classStudentId", 11).putExtra("classId", 7).putExtra("classListBean",
                ClassListBean().apply { classId = 7; classStudentId = 11; classTypeId = 5; this.hasService = hasService } as Parcelable)).setup()

    /** Calls the channel as the Dart page does; the reply, if any. */
    private fun call(method: String, arguments: String? = null): Any? {
        // Stays null if the handler answers with error or notImplemented, or has not answered by
        // the time callFromDart returns.
        var reply: Any? = null
        // The engine is looked up in the cache on every call, so the call reaches whichever page
        // currently owns it.
        FlutterEngineCache.getInstance()["duia_baoxian_xn"].dartExecutor.callFromDart("com.evdanix.baoxian/bxChannel",
            MethodCall(method, arguments), object : MethodChannel.Result {
                override fun success(result: Any?) { reply = result }
                override fun error(code: String?, message: String?, details: Any?) {}
                override fun notImplemented() {}
            })
        return reply
    }

    @Test
    fun channelAnswersInfoAndOpensWhatTheCallsName() {
        // The logged-in user id 5 is what getUserInfo reports below.
        LoginState.login(5, "Tom")
        val activity = open().get()
        val info = JSONObject(call("initBaoxianInfo") as String)
        // The values come from the launch extras and the bean: classId 7, projectType 2,
        // classTypeId 5 and classStudentId 11.
        assertEquals(listOf(7, 2, 5, 11), listOf("classId", "projectType", "classTypeId", "classStudentId").map { info.getInt(it) })
        assertEquals("release", JSONObject(call("getAppinfo") as String).getString("api_env"))
        assertEquals(5, JSONObject(call("getUserInfo") as String).getInt("userId"))
        assertTrue(JSONObject(call("getSystemTime") as String).getLong("time") > 0)

        call("showToast", """{"message":"你好"}""")
        assertEquals("你好", ShadowToast.getTextOfLatestToast())
        call("jumpBusinessPointsQQ")
        // hasService 1 lets this call open the consult page; with hasService 0 the same call only
        // shows a toast, as the next test shows.
        assertEquals(PageActivity.CONSULT, shadowOf(activity).nextStartedActivity.getStringExtra(PageActivity.EXTRA_PAGE))
        call("jumpDelayServiceH5")
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(PayWebActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("url")!!.startsWith("https://muc.service.example/postpone?classId=7&classStudentId=11&classTypeId=5&skuId=3&hasService=1"))
        call("jumpRebuild", """{"courseId":9,"insureId":1,"periodId":2}""")
        assertTrue(shadowOf(activity).nextStartedActivity.getStringExtra("url")!!.contains("privilege?type=2&classId=7"))
        // After jumpRebuild passes periodId 2, later info calls report that periodId.
        assertEquals(2, JSONObject(call("initBaoxianInfo") as String).getInt("periodId"))

        call("showPassDelayServiceDialog", """{"showTime":1675123200000}""")
        // The pattern accepts two neighbouring days, so the check holds whichever day the default
        // time zone shifts showTime to.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.matches(Regex("2023\\.01\\.3[01]")) })
        call("exitflutter")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun playbackAndLivingFollowTheCourseExtraInfo() {
        // The living and playback calls below both read this extra info; the videoProgress path
        // answers the progress report.
        val server = apiServer("classes/course/extraInfo" to """{"state":0,"resInfo":{"playType":2,"classType":"INTERVIEW_CLASS","type":2,"courseLectureId":"4"}}""",
            "classes/course/videoProgress" to """{"state":0,"resInfo":{}}""")
        val activity = open(hasService = 0).get()
        call("jumpBusinessPointsQQ")
        assertEquals("暂未开通教务服务", ShadowToast.getTextOfLatestToast())
        call("jumpLiving", """{"classCourseId":9}""")
        idleUntil { ShadowToast.getTextOfLatestToast() == "请到官网上课" }

        call("jumpPlayback", """{"classCourseId":9}""")
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val video = shadowOf(app).nextStartedActivity
        assertEquals(CoursePlayActivity.VIDEO, video.getIntExtra("mode", 0))
        // The report interval is set when playback starts.
        assertEquals(120, VideoTransferHelper.reportInterval)
        VideoTransferHelper.classVideoTongjiCallback!!.onReport(120, 1, 600, 300, 0, false)
        // Three requests are expected: the extra info for living, the extra info for playback, and
        // the progress report.
        idleUntil { server.requestCount == 3 }
        // takeRequest returns requests in arrival order, so the third one is the report; its body
        // carries progress=300, the fourth argument passed to onReport.
        generateSequence { server.takeRequest() }.take(3).last().body.readUtf8().let { assertTrue(it, it.contains("progress=300")) }
        activity.finish()
        server.shutdown()
    }

    @Test
    fun aFailedLiveInfoOfAReplayIsShown() {
        // playType 5 is served with no other fields.
        val server = apiServer("classes/course/extraInfo" to """{"state":0,"resInfo":{"playType":5,"courseLectureId":"4"}}""")
        open()
        call("jumpPlayback", """{"classCourseId":9}""")
        idleUntil { ShadowToast.getTextOfLatestToast() == "数据获取失败，请点击重试" }
        // Exactly two requests are made before the retry toast appears.
        assertEquals(2, server.requestCount)
        server.shutdown()
    }

    @Test
    fun theEngineOutlivesThePageUnlessH5jsIsOne() {
        // Destroying a page opened with h5js 0 leaves its engine cached, but the channel no longer
        // replies.
        open().pause().stop().destroy()
        assertEquals(null, call("initBaoxianInfo"))
        val engine = FlutterEngineCache.getInstance()["duia_baoxian_xn"]
        // A page opened with h5js 1 reuses the cached engine instance, and its window shows a
        // single text.
        assertEquals("duia_baoxian", texts(open(h5js = 1).get().window.decorView).single())
        assertEquals(engine, FlutterEngineCache.getInstance()["duia_baoxian_xn"])
        open(h5js = 1).pause().stop().destroy()
        // Destroying a page opened with h5js 1 destroys the engine and removes it from the cache.
        assertTrue(engine.isDestroyed)
        assertEquals(null, FlutterEngineCache.getInstance()["duia_baoxian_xn"])
    }
}
