/*
 * Robolectric tests drive QbankListActivity against a MockWebServer that holds canned chapter
 * JSON, then read back the rendered list, the popup menu, dialogs, toasts and the requests the
 * server recorded. Each test assigns server before it opens the page, and stop shuts that server
 * down afterwards. The helpers chain together: page builds the activity with a listType and
 * classId 7, list forces a layout so rows exist, more picks a popup entry by its label,
 * confirmDialog presses the latest dialog's 确定 button, and requestTo drains recorded requests
 * until one matches a path.
 */
package com.evdanix.ai_class.ui_new.list

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.ai_class.R
import com.evdanix.ai_class.apiServer
import com.evdanix.ai_class.idleUntil
import com.evdanix.ai_class.texts
import com.evdanix.qbank_transfer.QbankServerConfig
import com.evdanix.ssx.app_ssx.ui.PageActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class QbankListActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Nullable so that stop also works when a test fails before it creates a server; one test
     * replaces it partway through.
     */
    private var server: MockWebServer? = null

    @After
    fun stop() {
        // The ?. skips shutdown when no server was assigned.
        server?.shutdown()
    }

    /**
     * Builds a chapters answer with one chapter, chapterId 5, whose courseList is the given course
     * objects joined by commas. For example, two courses give "courseList":[{…},{…}].
     */
    private fun chapters(vararg courses: String) = """{"state":0,"resInfo":[{"chapterName":"第一章","chapterId":5,"courseList":[${courses.joinToString(",")}]}]}"""

    /**
     * open returns the activity itself, while page returns the controller so a test can also call
     * pause and resume.
     */
    private fun open(listType: String): QbankListActivity = page(listType).get()

    /**
     * setup takes the activity through create, start and resume; the classId 7 put here appears
     * later in the delete request body.
     */
    private fun page(listType: String) = Robolectric.buildActivity(QbankListActivity::class.java,
        Intent(app, QbankListActivity::class.java).putExtra("listType", listType).putExtra("classId", 7)).setup()

    /**
     * A RecyclerView attaches no rows until it is measured and laid out. The 1000×3000 box gives
     * room for the rows, and each call lays out again so that rows from newly arrived data appear.
     */
    private fun QbankListActivity.list(): RecyclerView = findViewById<RecyclerView>(R.id.class_qbank_list_recyclerview).apply {
        measure(0, 0); layout(0, 0, 1000, 3000)
    }

    /**
     * Opens the overflow popup and clicks the entry whose text equals label. The cast requires
     * every direct child of the popup to be a TextView, and first throws NoSuchElementException
     * when no entry matches.
     */
    private fun QbankListActivity.more(label: String) {
        findViewById<View>(R.id.class_qbank_list_iv_more).performClick()
        val pop = shadowOf(app).latestPopupWindow.contentView as android.view.ViewGroup
        (0 until pop.childCount).map { pop.getChildAt(it) as TextView }.first { it.text == label }.performClick()
    }

    private fun confirmDialog() {
        // The dialog appears from posted work, so the main looper is idled before getLatestDialog
        // is asked for it.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val buttons = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(buttons, "确定", View.FIND_VIEWS_WITH_TEXT)
        // Takes the first view whose text matches; indexing throws if the dialog has no such
        // button.
        buttons[0].performClick()
    }

    /**
     * takeRequest returns null after 5 s with no request, which ends the sequence, so first throws
     * instead of waiting forever. Requests to other paths are taken off the queue and dropped.
     */
    private fun requestTo(path: String) = generateSequence { server!!.takeRequest(5, TimeUnit.SECONDS) }.first { it.path!!.endsWith(path) }

    @Test
    fun wrongQuestionsExpandIntoCoursesThatOpenTheirAnswersAndClearAllDeletesThem() {
        // One CT course with workNumber 3 and testPaperId p1; the delete route answers with an
        // empty object.
        server = apiServer("classes/qbank/chapters" to chapters("""{"courseName":"课1","workNumber":3,"testPaperId":"p1"}"""),
            "qbank/question/delete" to "{}")
        val activity = open("CT")
        // Chapters load asynchronously, so the test waits for the chapter name to render.
        idleUntil { texts(activity.list()).contains("第一章") }
        assertEquals("我的错题", activity.findViewById<TextView>(R.id.class_qbank_list_title).text)
        // Tapping the chapter row expands it; its nested course list needs its own layout before
        // its rows exist.
        activity.list().getChildAt(0).performClick()
        val courses = activity.list().getChildAt(0).findViewById<RecyclerView>(R.id.class_qbank_list_chapter_course)
        courses.measure(0, 0); courses.layout(0, 0, 1000, 1000)
        // The course row shows the course name and workNumber 3 as the text "3".
        assertTrue(texts(courses).containsAll(listOf("课1", "3")))
        courses.getChildAt(0).performClick()
        val answer = shadowOf(app).nextStartedActivity
        assertEquals(PageActivity::class.java.name, answer.component!!.className)
        val params = answer.getSerializableExtra("params") as Map<*, *>
        // A course tap starts PageActivity with a serializable params map: listType "wrong", id
        // taken from testPaperId, and type 1.
        assertEquals(listOf("wrong", "p1", 1), listOf(params["listType"], params["id"], params["type"]))

        activity.more("清空错题")
        confirmDialog()
        // Clearing from the menu, once confirmed, posts a form body that lists the chapter's paper
        // id.
        assertTrue(requestTo("qbank/question/delete").body.readUtf8().contains("testPaperIds=p1"))
    }

    @Test
    fun exportModeSelectsAllAndExportsTheCheckedPapers() {
        // The export menu entry depends on this preference, so it is written with commit, which is
        // synchronous, before the page opens.
        app.getSharedPreferences(QbankServerConfig.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(QbankServerConfig.KEY_SHOW_EXPORT_PDF, true).commit()
        server = apiServer("classes/qbank/chapters" to chapters("""{"courseName":"课1","testPaperId":"p1"}""", """{"courseName":"课2","testPaperId":"p2"}"""),
            "classes/qbank/export" to """{"state":0,"resInfo":"ok"}""")
        val activity = open("CT")
        idleUntil { texts(activity.list()).contains("第一章") }
        activity.more("导出错题")
        val bottom = activity.findViewById<View>(R.id.class_qbank_list_cl_bottom_btn)
        idleUntil { bottom.visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.class_qbank_list_tv_confirm_export).performClick()
        // Confirming with nothing checked only shows this toast.
        assertEquals("请先选中要导出的题目！", ShadowToast.getTextOfLatestToast())
        activity.findViewById<View>(R.id.class_qbank_list_ll_select_all).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // past the double-tap guard
        activity.findViewById<View>(R.id.class_qbank_list_tv_confirm_export).performClick()
        // Select-all checks both papers; their ids are joined with a comma, which form encoding
        // writes as %2C, in the order p1, p2.
        assertTrue(requestTo("classes/qbank/export").body.readUtf8().contains("testPaperIds=p1%2Cp2"))
        idleUntil { ShadowToast.getTextOfLatestToast() == "导出成功" }
        // After a successful export the page leaves export mode: the bottom bar is gone and the
        // select-all icon is back to its unselected drawable.
        assertEquals(View.GONE, bottom.visibility)
        val icon = activity.findViewById<android.widget.ImageView>(R.id.class_qbank_list_iv_select_all_icon)
        assertEquals(R.drawable.ai_class_wrong_unselect_all, shadowOf(icon.drawable).createdFromResId)
    }

    @Test
    fun theMoreButtonComesBackWhenAReloadOnResumeBringsChapters() {
        // An empty resInfo list gives the empty-state text and hides the more button.
        server = apiServer("classes/qbank/chapters" to """{"state":0,"resInfo":[]}""")
        val page = page("CT")
        // The button is looked up once, so the later check proves that this same view was shown
        // again after the reload.
        val more = page.get().findViewById<View>(R.id.class_qbank_list_iv_more)
        idleUntil { page.get().findViewById<TextView>(R.id.class_qbank_list_error_info).text == "暂无错题" }
        assertEquals(View.GONE, more.visibility)
        server!!.shutdown()
        server = apiServer("classes/qbank/chapters" to chapters("""{"courseName":"课1","testPaperId":"p1"}"""))
        // Pausing and resuming triggers the reload, now against the new server that returns one
        // chapter.
        page.pause().resume()
        idleUntil { texts(page.get().list()).contains("第一章") }
        assertEquals(View.VISIBLE, more.visibility)
    }

    @Test
    fun clearingOnlyAiPracticeDeletesItByItsFields() {
        // A chapter whose only course has aiStatus 2 and testPaperId a1.
        server = apiServer("classes/qbank/chapters" to chapters("""{"courseName":"AI","aiStatus":2,"testPaperId":"a1"}"""),
            "qbank/question/delete" to "{}")
        val activity = open("CT")
        idleUntil { texts(activity.list()).contains("第一章") }
        activity.more("清空错题")
        confirmDialog()
        val body = requestTo("qbank/question/delete").body.readUtf8()
        // The paper-id list goes out empty ("testPaperIds=&"), the AI paper travels as aiPaperId,
        // and classId comes from the intent. The body is passed as the assertion message so a
        // failure prints it.
        assertTrue(body, body.contains("testPaperIds=&") && body.contains("aiPaperId=a1") && body.contains("classId=7"))
    }

    @Test
    fun errorsShowTheirTexts() {
        server = apiServer("classes/qbank/chapters" to """{"state":0,"resInfo":[]}""")
        // The SC list type shows its own empty text and also hides the more button.
        val favourites = open("SC")
        val info = favourites.findViewById<TextView>(R.id.class_qbank_list_error_info)
        idleUntil { info.text == "暂无收藏" }
        assertEquals(View.GONE, favourites.findViewById<View>(R.id.class_qbank_list_iv_more).visibility)

        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // With no active network, the error text is already set when setup returns, so no wait is
        // needed.
        assertEquals("网络连接失败", open("CT").findViewById<TextView>(R.id.class_qbank_list_error_info).text)
    }
}
