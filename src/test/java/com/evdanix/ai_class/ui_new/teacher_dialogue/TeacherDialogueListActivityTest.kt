/*
 * Robolectric tests for TeacherDialogueListActivity use two MockWebServers: server answers the
 * list, red-packet and extra-info routes, and files serves the courseware body "PDF". open
 * registers those routes, launches the page with classId 7, skuId 3 and className, and keeps the
 * controller in page for later lifecycle calls. row lays out the list and returns one row; tap
 * advances the main looper by one second, then clicks a view inside a row. stop shuts down both
 * servers and calls resumeShow on the PuwManager singleton, whose paused state the red-packet test
 * checks.
 */
package com.evdanix.ai_class.ui_new.teacher_dialogue

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.ai_class.R
import com.evdanix.ai_class.apiServer
import com.evdanix.ai_class.entity.LearnParamBean
import com.evdanix.ai_class.hepler.CourseWareRecordHelper
import com.evdanix.ai_class.idleUntil
import com.evdanix.ai_class.texts
import com.evdanix.module_frame.ai_class.CoursePlayActivity
import com.evdanix.module_frame.ai_class.TeacherDialogueBean
import com.evdanix.puwmanager.PuwManager
import com.evdanix.textdown.download.courseware.TextDownTaskInfo
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TeacherDialogueListActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * lateinit: every test assigns it, either through open or directly, before stop reads it.
     */
    private lateinit var server: MockWebServer
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh file server that has
     * exactly one queued response.
     */
    private val files = MockWebServer().apply { enqueue(MockResponse().setBody("PDF")) }
    private lateinit var page: ActivityController<TeacherDialogueListActivity>

    @After
    fun stop() {
        server.shutdown()
        files.shutdown()
        PuwManager.getInstance().resumeShow()
    }

    private fun open(redPackets: String = """{"state":0,"resInfo":[]}"""): TeacherDialogueListActivity {
        // Only the first dialogue has a pptUrl, and it points at the file server's /a.pdf.
        server = apiServer("classes/famousDialogue/list" to """{"state":0,"resInfo":[{"id":1,"name":"对话1","pptUrl":"${files.url("/a.pdf")}"},{"id":2,"name":"对话2"}]}""",
            "classes/famousDialogue/redPacket" to redPackets, "classes/course/extraInfo" to """{"state":0,"resInfo":{"playType":1}}""")
        val intent = Intent(app, TeacherDialogueListActivity::class.java).putExtra("classId", 7).putExtra("skuId", 3).putExtra("className", "会计")
        return Robolectric.buildActivity(TeacherDialogueListActivity::class.java, intent).setup().also { page = it }.get()
    }

    private fun TeacherDialogueListActivity.row(position: Int): View = findViewById<RecyclerView>(R.id.rlv_tdl_list).run {
        measure(0, 0); layout(0, 0, 1000, 2000); getChildAt(position)
    }

    private fun TeacherDialogueListActivity.tap(position: Int, id: Int) {
        // Lets posted work run and lets a second of main-looper time pass between successive taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        row(position).findViewById<View>(id).performClick()
    }

    @Test
    fun listsDialoguesCachesAndOpensTheCoursewarePlaysTheReplayAndOpensTheCachePicker() {
        val activity = open()
        // adapter is non-null once the list answer has been bound.
        idleUntil { activity.adapter != null }
        // A collapsed row shows the name and the toggle text.
        assertEquals(listOf("对话1", "展开"), texts(activity.row(0)))
        activity.tap(0, R.id.tv_tdl_toggle)
        // Expanding shows the cache button, the collapse text and the replay button.
        assertEquals(listOf("对话1", "缓存课件", "收起", "回放"), texts(activity.row(0)))
        activity.tap(0, R.id.tv_tdl_courseware)
        // The first courseware tap downloads the file; the label changes to 查看课件 once it is
        // cached.
        idleUntil { texts(activity.row(0)).contains("查看课件") }
        activity.tap(0, R.id.tv_tdl_courseware)
        val file = shadowOf(activity).nextStartedActivity
        assertEquals("com.evdanix.ai_class.ui.aiclass.view.download.CoursewareFileActivity", file.component!!.className)
        // The second tap opens the file screen, and the file at filePath holds the served body,
        // which shows that the download was written to disk.
        assertEquals("PDF", File(file.getStringExtra("filePath")!!).readText())

        activity.tap(0, R.id.tv_tdl_replay)
        // The replay start is looked for on the application shadow after waiting, because it
        // follows the asynchronous extraInfo answer.
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(CoursePlayActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        activity.findViewById<com.evdanix.tool_core.view.TitleView>(R.id.tdl_title).rightView.performClick()
        val picker = shadowOf(activity).nextStartedActivity
        // The title's right view opens the cache picker with downType 2, both dialogues, and a
        // LearnParamBean that carries classId 7.
        assertEquals(2, picker.getIntExtra("downType", 0))
        assertEquals(2, picker.getParcelableArrayListExtra<TeacherDialogueBean>("dialogueBeans")!!.size)
        assertEquals(7, (picker.getSerializableExtra("learnParamBean") as LearnParamBean).classId)
    }

    @Test
    fun aReloadOnResumeShowsTheRowsOfTheNewList() {
        val activity = open()
        idleUntil { activity.adapter != null }
        assertEquals("对话2", texts(activity.row(1)).first())
        server.shutdown()
        // The replacement server lists a single dialogue with id 3.
        server = apiServer("classes/famousDialogue/list" to """{"state":0,"resInfo":[{"id":3,"name":"对话3"}]}""")
        page.pause().resume()
        idleUntil { activity.adapter!!.dataList.size == 1 }
        assertEquals("对话3", texts(activity.row(0)).first())
        // Both the adapter and the RecyclerView hold one row, so the old second row has been
        // removed.
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rlv_tdl_list).childCount)
    }

    @Test
    fun withoutItsExtrasThePageShowsTheEmptyState() {
        // apiServer is called without routes; an intent with no extras gives the empty state as
        // soon as setup returns.
        server = apiServer()
        val intent = Intent(app, TeacherDialogueListActivity::class.java)
        val activity = Robolectric.buildActivity(TeacherDialogueListActivity::class.java, intent).setup().get()
        assertTrue(texts(activity.window.decorView).contains("暂无课程"))
    }

    @Test
    fun anUpdatedCoursewareIsCachedAgainAfterTheNotice() {
        // A record is stored beforehand whose url "old-url" differs from the served pptUrl.
        // Because of this record the row already reads 查看课件, and the tap raises the update notice
        // instead of opening the file.
        CourseWareRecordHelper.saveRecord(TextDownTaskInfo(1, 7, "会计", "old-url", File(app.filesDir, "old.pdf").path, "old.pdf", 1))
        val activity = open()
        idleUntil { activity.adapter != null }
        activity.tap(0, R.id.tv_tdl_toggle)
        assertEquals("查看课件", activity.row(0).findViewById<TextView>(R.id.tv_tdl_courseware).text)
        activity.tap(0, R.id.tv_tdl_courseware)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(dialog).contains("老师更新了课件内容，需要重新缓存"))
        ArrayList<View>().also { dialog.findViewsWithText(it, "知道了", View.FIND_VIEWS_WITH_TEXT) }[0].performClick()
        // Dismissing the notice caches again: the stored record ends up with downState 1 and the
        // new /a.pdf url. A missing record counts as not done.
        idleUntil { CourseWareRecordHelper.getRecord(7, 1)?.run { downState == 1 && downUrl.endsWith("/a.pdf") } == true }
    }

    @Test
    fun redPacketsShowInADialogThatHoldsBackPopUps() {
        // One red packet is served, so its dialog opens on load.
        val activity = open("""{"state":0,"resInfo":["红包1"]}""")
        idleUntil { ShadowDialog.getLatestDialog() != null }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("红包1"))
        assertTrue(PuwManager.getInstance().isPaused)
        ShadowDialog.getLatestDialog().dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // PuwManager is paused while the dialog is showing and is no longer paused after it is
        // dismissed.
        assertEquals(false, PuwManager.getInstance().isPaused)
        activity.finish()
    }
}
