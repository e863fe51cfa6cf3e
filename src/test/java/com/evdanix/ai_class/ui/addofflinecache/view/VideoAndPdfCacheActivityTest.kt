/*
 * Drives the offline-cache picker against a mock API host. It covers listing chapters and courses,
 * starting a video cache once mobile data is allowed, downloading a teacher-dialogue PDF, courses
 * without courseware, retrying a failed download, a failed chapter request and missing launch
 * parameters. Each test starts its own server through apiServer, which also points the app's base
 * URL at it, and shuts that server down at the end. Answers arrive on other threads, so the tests
 * wait with idleUntil and measure and lay out the RecyclerView inside the condition so that newly
 * bound rows exist as children. DownloadConfig.networkMode is shared static state that tests set
 * before tapping rows.
 */
package com.evdanix.ai_class.ui.addofflinecache.view

import android.app.AlertDialog
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.ai_class.R
import com.evdanix.ai_class.apiServer
import com.evdanix.ai_class.entity.LearnParamBean
import com.evdanix.ai_class.hepler.CourseWareRecordHelper
import com.evdanix.ai_class.idleUntil
import com.evdanix.ai_class.texts
import com.evdanix.download.DownTaskManager
import com.evdanix.downtool.duia.DownloadConfig
import com.evdanix.module_frame.ai_class.TeacherDialogueBean
import android.view.View
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoAndPdfCacheActivityTest {

    /** The row at position of the picker's page of this mode, laid out. */
    private fun row(activity: VideoAndPdfCacheActivity, mode: Int, position: Int): View? {
        // Pages are fragments told apart by their mode argument; first throws
        // NoSuchElementException if no page of that mode has been added.
        val list = activity.supportFragmentManager.fragments.first { it.arguments?.getInt("mode") == mode }.view as RecyclerView
        // A RecyclerView that has not been laid out has no children, so it is laid out in a 1000
        // by 2000 box first; getChildAt returns null past the last bound row.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return list.getChildAt(position)
    }

    @Test
    fun listsTheChaptersCoursesAndStartsACacheAfterMobileDataIsAllowed() {
        // Only the chapters path answers. The texts expected later come from here: one chapter
        // name and two course names.
        val server = apiServer("classes/chapters" to """{"state":0,"resInfo":[{"chapterName":"第一章",
            "courses":[{"courseId":1,"courseName":"课1"},{"courseId":2,"courseName":"课2"}]}]}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoAndPdfCacheActivity::class.java)
            .putExtra("learnParamBean", LearnParamBean().apply { classId = 7; skuId = 3 })
        val controller = Robolectric.buildActivity(VideoAndPdfCacheActivity::class.java, intent).setup()
        val activity = controller.get()
        assertTrue(activity.findViewById<TextView>(R.id.tv_storage_info).text.startsWith("手机存储："))
        val page = activity.findViewById<android.view.ViewGroup>(R.id.vp_video_pdf)
        lateinit var list: RecyclerView
        idleUntil {
            // The page's first child may not exist yet; the safe cast turns that into null, and
            // returning false keeps waiting instead of failing.
            list = page.getChildAt(0) as RecyclerView? ?: return@idleUntil false
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            texts(list).contains("课2")
        }
        // Blank texts are dropped so only the chapter and course names are compared, in order.
        assertEquals(listOf("第一章", "课1", "课2"), texts(list).filter { it.isNotEmpty() })

        // Mode 1 makes the first tap ask about mobile data; confirming the dialog is expected to
        // switch the mode to 2.
        DownloadConfig.networkMode = 1
        list.getChildAt(0).findViewById<android.view.View>(R.id.cl_cache_root).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { DownloadConfig.networkMode == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The first tap only answered the mobile-data question; this second tap on the same row
        // starts the cache that the next wait checks.
        list.getChildAt(0).findViewById<android.view.View>(R.id.cl_cache_root).performClick()
        idleUntil {
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            list.getChildAt(0).findViewById<TextView>(R.id.tv_download_state).text == "缓存中"
        }
        val state = list.getChildAt(0).findViewById<TextView>(R.id.tv_download_state)
        assertEquals(ContextCompat.getColor(activity, R.color.cl_19ae66), state.currentTextColor)
        // The engine must hold a task whose class, course and name match the intent's classId 7
        // and the first course.
        assertTrue(DownTaskManager.getAllTasks().values.any { it.classID == "7" && it.courseId == 1L && it.lectureName == "课1" })

        // Back on the page, the reloaded chapters show the engine's task.
        val asked = server.requestCount
        // Stopping and restarting the activity makes it request the chapters again; comparing the
        // request count before and after shows the reload happened.
        controller.pause().stop().restart().start().resume()
        idleUntil { server.requestCount > asked }
        idleUntil {
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            list.getChildAt(0).findViewById<TextView>(R.id.tv_download_state).text == "缓存中"
        }
        server.shutdown()
    }

    @Test
    fun aTappedDialoguePdfIsDownloadedAndShownCachedWhenThePickerOpensAgain() {
        // Only the PDF path answers, with the literal body PDF that the file check compares.
        val server = apiServer("ppt/1.pdf" to "PDF")
        // Each call builds a new activity with downType 2 and one dialogue whose pptUrl points at
        // this server, so the second call sees what the first one stored.
        fun open() = Robolectric.buildActivity(VideoAndPdfCacheActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VideoAndPdfCacheActivity::class.java).putExtra("downType", 2)
                .putExtra("learnParamBean", LearnParamBean().apply { classId = 8; className = "班" })
                .putParcelableArrayListExtra("dialogueBeans", arrayListOf(TeacherDialogueBean().apply {
                    id = 5; name = "对话1"; pptUrl = server.url("/ppt/1.pdf").toString() }))).setup().get()
        // Dialogue PDFs are read from the page whose mode argument is 4.
        fun pdfRow(activity: VideoAndPdfCacheActivity) = row(activity, 4, 0)
        val activity = open()
        DownloadConfig.networkMode = 2
        idleUntil { pdfRow(activity) != null }
        pdfRow(activity)!!.findViewById<View>(R.id.cl_cache_root).performClick()
        // The expected path is courseware, then the class id 8, then 0_ followed by the dialogue
        // name and .pdf.
        val file = File(activity.filesDir, "courseware/8/0_对话1.pdf")
        // The wait ends only when the file holds the served body and the record for class 8,
        // dialogue 5 has downState 1.
        idleUntil { file.exists() && file.readText() == "PDF" && CourseWareRecordHelper.getRecord(8, 5)?.downState == 1 }

        // A fresh activity reads the stored record, so its row is expected to show the cached
        // state without another tap.
        val again = open()
        idleUntil { pdfRow(again)?.findViewById<TextView>(R.id.tv_download_state)?.text == "已缓存" }
        server.shutdown()
    }

    @Test
    fun aCourseWithoutCoursewareStartsNothingAndAFailedDownloadCanBeTappedAgain() {
        // Started first, this server has no answers and serves course 2's pptUrl; the next
        // apiServer call then replaces the base URL property with the chapters server.
        val files = apiServer() // every file answers 404
        val server = apiServer("classes/chapters" to """{"state":0,"resInfo":[{"chapterName":"第一章","courses":[
            {"courseId":1,"courseName":"课1"},{"courseId":2,"courseName":"课2","pptUrl":"${files.url("/ppt/2.pdf")}"}]}]}""")
        val activity = Robolectric.buildActivity(VideoAndPdfCacheActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VideoAndPdfCacheActivity::class.java)
                .putExtra("learnParamBean", LearnParamBean().apply { classId = 9 })).setup().get()
        // Course PDFs are on the page whose mode argument is 2.
        fun pdfRow(position: Int) = row(activity, 2, position)
        fun state(position: Int) = pdfRow(position)?.findViewById<TextView>(R.id.tv_download_state)?.text
        DownloadConfig.networkMode = 2
        // Waiting for row 1 makes sure both course rows are bound before tapping.
        idleUntil { pdfRow(1) != null }
        pdfRow(0)!!.findViewById<View>(R.id.cl_cache_root).performClick()
        idleUntil { state(0) == "" }
        // Tapping the course that has no pptUrl leaves the state blank and stores no record for
        // class 9, course 1.
        assertEquals(null, CourseWareRecordHelper.getRecord(9, 1))

        pdfRow(1)!!.findViewById<View>(R.id.cl_cache_root).performClick()
        // The file server's 404 makes the download fail with a toast and resets the row's state to
        // blank.
        idleUntil { ShadowToast.getTextOfLatestToast() == "课件缓存失败" && state(1) == "" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        pdfRow(1)!!.findViewById<View>(R.id.cl_cache_root).performClick()
        // A second request reaching the file server shows that the failed row accepted another
        // tap.
        idleUntil { files.requestCount == 2 }
        files.shutdown()
        server.shutdown()
    }

    @Test
    fun failedChaptersShowTheErrorAndRetry() {
        // With no answers at all, the chapters request gets 404, which the page shows as its
        // network error with a reload prompt.
        val server = apiServer()
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoAndPdfCacheActivity::class.java)
            .putExtra("learnParamBean", LearnParamBean())
        val activity = Robolectric.buildActivity(VideoAndPdfCacheActivity::class.java, intent).setup().get()
        val frame = activity.findViewById<android.view.View>(R.id.pfl_video_pdf)
        idleUntil { texts(frame).contains("网络连接失败，点击重新加载") }
        server.shutdown()
    }

    @Test
    fun closesWithoutLearnParams() {
        // Built without extras, the activity shows a toast and finishes during setup.
        val activity = Robolectric.buildActivity(VideoAndPdfCacheActivity::class.java).setup().get()
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
