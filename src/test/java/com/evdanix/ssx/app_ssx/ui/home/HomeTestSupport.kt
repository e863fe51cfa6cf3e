package com.evdanix.ssx.app_ssx.ui.home

import android.content.Intent
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evdanix.account.LoginState
import com.evdanix.three_in_one.net.ThreeInOneHelper
import com.evdanix.tool_core.helper.ApiHostHelper
import duia.duiaapp.login.core.helper.LoginUserInfoHelper
import duia.duiaapp.login.core.model.UserInfoEntity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.evdanix.ssx.app_ssx.ui.main.SSXMainActivity
import java.time.Duration

/** What the home tests share: the API server, the login state, the main looper, started pages. */
object HomeTestSupport {

    /** Serves a JSON body (or image bytes) for each path on the API base URL (404 elsewhere); requests run on the calling thread. */
    fun serve(vararg bodies: Pair<String, Any>): MockWebServer {
        val server = MockWebServer()
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                    (changed.entries.map { it.toPair() } + bodies).firstOrNull { request.path.startsWith(it.first) }
                            ?.let { (it.second as? ByteArray)?.let { b -> MockResponse().setBody(okio.Buffer().write(b)) }
                                    ?: it.second as? MockResponse ?: MockResponse().setBody(it.second as String) }
                            ?: MockResponse().setResponseCode(404)
        })
        server.start()
        System.setProperty(ApiHostHelper.BASE_URL_PROPERTY, server.url("/").toString())
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        return server
    }

    /** Answers (JSON text or a MockResponse) that replace the served ones from now on (by path prefix). */
    val changed = java.util.concurrent.ConcurrentHashMap<String, Any>()

    /** Runs the main looper until cond holds (answers that come on other threads), or fails after 10 s. */
    fun waitFor(cond: () -> Boolean) {
        repeat(200) { if (cond()) return; idle(50); Thread.sleep(50) }
        throw AssertionError("condition not reached")
    }

    /** The app's start with its home tab (tab 1) shown. */
    fun startHome(): SSXMainActivity {
        // LocalBroadcastManager keeps its first application for good; each test has a new one.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        val activity = Robolectric.buildActivity(SSXMainActivity::class.java).setup().also { started = it }.get()
        activity.tabLayout.getTabAt(1)!!.select()
        idle(100)
        return activity
    }

    fun login(vip: Boolean) = LoginUserInfoHelper.getInstance().setUserInfo(UserInfoEntity(7, "u", null, vip))

    private var started: org.robolectric.android.controller.ActivityController<SSXMainActivity>? = null

    fun reset() {
        started?.destroy()
        started = null
        changed.clear()
        // The unify API is built once for the base URL it first met; each test has its own server.
        ThreeInOneHelper::class.java.getDeclaredField("unifyApi").apply { isAccessible = true }.set(null, null)
        LoginUserInfoHelper.getInstance().setUserInfo(null)
        LoginState.logout()
        RxJavaPlugins.reset()
        System.clearProperty(ApiHostHelper.BASE_URL_PROPERTY)
    }

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun app() = shadowOf(RuntimeEnvironment.getApplication())

    fun started(): Intent? = app().nextStartedActivity

    const val HOME = """{"state":0,"resInfo":{
      "skus":[{"id":1,"skuId":1,"skuName":"初级会计"},{"id":2,"skuId":5,"skuName":"中级会计"}],
      "modules":[0,1,2,3,4,-1,6,8],
      "funCenter":{"liveCourseEntrance":{"states":1},"mockConfig":{"mock":1,"mockLimit":0,"estimate":0}},
      "lives":[{"id":11,"title":"直播A","states":1,"startTime":"19:00","endTime":"20:00","subscribeNum":5},
               {"id":12,"title":"预约B","states":0,"state":0,"startDate":1700000000000,"startTime":"08:30","endTime":"09:30"},
               {"id":13,"title":"回放C","states":2,"startTime":"10:00","endTime":"11:00"},
               {"id":14,"title":"第四","states":0}],
      "forum":{"tops":[{"id":31,"title":"置顶一","cateName":"公告","typeName":"notice"}],
               "labels":[{"type":3,"value":"v1","showLabel":"经验"}],
               "topics":[{"id":41,"title":"一证通过","imgs":["a.png"],"viewNum":9,"createTime":0,"user":{"username":"张三"}}]}}}"""

    /** The three-in-one card's answers: posters only for the right-top slot (position 6; position 7 fails), an
     *  ended class today, a practice record, the teacher's latest word, the head counts. */
    val THREE_IN_ONE = arrayOf(
        "/app/ad/getAdList?userId=7&displayArea=0&position=5" to """{"state":0,"resInfo":[]}""",
        "/app/ad/getAdList?userId=7&displayArea=0&position=6" to """{"state":0,"resInfo":[{"id":81,"type":1,"imgUrl":"p.png"}]}""",
        "/live/findToday" to """{"state":0,"resInfo":[{"id":21,"title":"今日回放","states":2,"startDate":0,"startTime":"08:00","endTime":"09:00"}]}""",
        "/qbank/user/records" to """{"state":0,"resInfo":[{"id":51,"type":2,"doStatus":1,"doUserPaperId":61,
            "paperName":"第一章练习","paperTypeName":"章节练习","doTime":"2020-01-01 12:30"}]}""",
        "/smallVideo/list" to """{"state":0,"resInfo":{"videos":[{"id":"v9","content":"老师说：先做题"}]}}""",
        "/user/personNum" to """{"state":0,"resInfo":{"prepareForExamNum":30,"developStudyPlanNum":12}}""")
}
