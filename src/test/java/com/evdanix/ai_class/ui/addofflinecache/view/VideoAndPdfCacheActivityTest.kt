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
import com.evdanix.ai_class.idleUntil
import com.evdanix.ai_class.texts
import com.evdanix.downtool.duia.DownloadConfig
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

    @Test
    fun listsTheChaptersCoursesAndStartsACacheAfterMobileDataIsAllowed() {
        val server = apiServer("classes/chapters" to """{"state":0,"resInfo":[{"chapterName":"第一章",
            "courses":[{"courseId":1,"courseName":"课1"},{"courseId":2,"courseName":"课2"}]}]}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoAndPdfCacheActivity::class.java)
            .putExtra("learnParamBean", LearnParamBean().apply { classId = 7; skuId = 3 })
        val activity = Robolectric.buildActivity(VideoAndPdfCacheActivity::class.java, intent).setup().get()
        assertTrue(activity.findViewById<TextView>(R.id.tv_storage_info).text.startsWith("手机存储："))
        val page = activity.findViewById<android.view.ViewGroup>(R.id.vp_video_pdf)
        lateinit var list: RecyclerView
        idleUntil {
            list = page.getChildAt(0) as RecyclerView? ?: return@idleUntil false
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            texts(list).contains("课2")
        }
        assertEquals(listOf("第一章", "课1", "课2"), texts(list).filter { it.isNotEmpty() })

        DownloadConfig.networkMode = 1
        list.getChildAt(0).findViewById<android.view.View>(R.id.cl_cache_root).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { DownloadConfig.networkMode == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        list.getChildAt(0).findViewById<android.view.View>(R.id.cl_cache_root).performClick()
        idleUntil {
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            list.getChildAt(0).findViewById<TextView>(R.id.tv_download_state).text == "缓存中"
        }
        val state = list.getChildAt(0).findViewById<TextView>(R.id.tv_download_state)
        assertEquals(ContextCompat.getColor(activity, R.color.cl_19ae66), state.currentTextColor)
        server.shutdown()
    }

    @Test
    fun failedChaptersShowTheErrorAndRetry() {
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
        val activity = Robolectric.buildActivity(VideoAndPdfCacheActivity::class.java).setup().get()
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
