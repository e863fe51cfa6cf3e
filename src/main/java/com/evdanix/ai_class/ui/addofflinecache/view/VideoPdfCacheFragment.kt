/*
 * Flattens the chapters' courses and the teacher dialogues into lists that it shares with a
 * VideoPdfAdapter, and starts a download when a row is tapped. Data comes from the host activity
 * when the view is created, and again from each ChaptersCacheEvent while the fragment is
 * registered. Every path recomputes the states with readStates before it redraws.
 */
package com.evdanix.ai_class.ui.addofflinecache.view

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.ai_class.entity.CourseBean
import com.evdanix.ai_class.entity.LearnParamBean
import com.evdanix.ai_class.event.ChaptersCacheEvent
import com.evdanix.ai_class.hepler.CourseWareRecordHelper
import com.evdanix.ai_class.ui.aiclass.view.download.CoursewareDownHelper
import com.evdanix.ai_class.ui.addofflinecache.adapter.VideoPdfAdapter
import com.evdanix.download.DownTaskManager
import com.evdanix.downtool.duia.DownloadConfig
import com.evdanix.module_frame.ai_class.TeacherDialogueBean
import com.evdanix.textdown.DownTaskEntity
import com.evdanix.textdown.download.courseware.CoursewareDownEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One tab of the cache picker: course rows (mode 1 video, 2 PDF) or teacher dialogue rows (3, 4).
 * A tap hands a video to the download engine (DownTaskManager) or downloads a courseware (CoursewareDownHelper),
 * and each row's state comes from there; off WiFi it first asks to allow mobile data.
 */
class VideoPdfCacheFragment : Fragment() {

    /**
     * Created in onCreateView around the courses and dialogues lists below. Those lists are
     * refilled in place, not replaced, because the adapter holds their references.
     */
    var videoPdfAdapter: VideoPdfAdapter? = null
    var coursewareDownloadDialog: CoursewareDownloadDialog? = null
    private val courses = ArrayList<CourseBean>()
    private val dialogues = ArrayList<TeacherDialogueBean>()
    /**
     * The class of the course rows. It is replaced only when an event carries courseData, and
     * otherwise the last value stays.
     */
    private var learnParam = LearnParamBean()
    private val mode get() = requireArguments().getInt("mode")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The adapter is created before the host's data is applied, so show can notify it. When
        // the host is some other activity, the lists stay empty until an event arrives.
        videoPdfAdapter = VideoPdfAdapter(requireContext(), courses, dialogues, mode) { onItemClick(it) }
        (activity as? VideoAndPdfCacheActivity)?.let { show(ChaptersCacheEvent(it.chapters, it.learnParam, it.dialogueBeans)) }
        // Registering here is matched by unregistering in onDestroyView, so events are handled
        // only while the view exists.
        EventBus.getDefault().register(this)
        return RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = videoPdfAdapter
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun show(event: ChaptersCacheEvent) {
        event.courseData?.let { learnParam = it }
        // A null chapter list or null msData leaves that list empty rather than unchanged.
        courses.clear()
        // Courses are copied into one flat list and stamped with their chapter's name, which mode
        // 1 passes to the download task.
        event.chapters?.forEach { chapter ->
            chapter.courses?.forEach { it.chapterName = chapter.chapterName; courses.add(it) }
        }
        dialogues.clear()
        event.msData?.let { dialogues.addAll(it) }
        readStates()
        videoPdfAdapter?.notifyDataSetChanged()
    }

    /** A courseware download ended (done, or failed and its record gone): the rows read their states again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCoursewareDown(event: CoursewareDownEvent) {
        readStates()
        // The redraw is posted to the view's queue instead of running now, and it is skipped when
        // the view is already gone.
        view?.post(RefreshAdapterRunnable(courses, this))
    }

    private fun onItemClick(position: Int) {
        // networkMode 2 skips the mobile-data prompt. In every other case a tap off WiFi only
        // shows the prompt and returns, and odd (video) and even (PDF) modes get different confirm
        // listeners.
        if (!onWifi() && DownloadConfig.networkMode != 2) {
            AlertDialog.Builder(requireContext()).setMessage("当前为非WiFi网络，确定使用流量缓存吗？")
                .setPositiveButton("确定", if (mode % 2 == 1) ConfirmClickListener else SecondConfirmClickListener)
                .setNegativeButton("取消", null).show()
            return
        }
        val learn = learnParam
        // Each branch acts only on a row whose state is 0, so tapping a row that is already
        // downloading or downloaded starts nothing.
        when (mode) {
            1 -> courses[position].takeIf { it.down_state == 0 }?.let { DownTaskManager.addTask(
                DownTaskEntity(it.courseId.toLong(), learn.classId.toString(), learn.className, learn.skuId.toLong(), 99, it.chapterName, it.courseName)) }
            // Course rows pass their list position as the order, while dialogue rows pass their
            // own orderNum.
            2 -> courses[position].takeIf { it.pdf_down_state == 0 }?.let { CoursewareDownHelper.startDown(
                requireActivity(), this, learn.classId, it.courseId, position, learn.className, it.courseName, it.pptUrl, null) }
            3 -> dialogues[position].takeIf { it.downState == 0 }?.let { DownTaskManager.addTask(
                DownTaskEntity(it.id.toLong(), it.classId.toString(), it.className, it.skuId.toLong(), 99, "", it.name)) }
            else -> dialogues[position].takeIf { it.statePdf == 0 }?.let { CoursewareDownHelper.startDown(
                requireActivity(), this, it.classId, it.id, it.orderNum, it.className, it.name, it.pptUrl, null) }
        }
        // States are read again right away, so the redraw below reflects the task or record that
        // was just handed over.
        readStates()
        // The status dialog opens only for PDF course rows and only when none is showing. A dialog
        // that is already open is not switched to this course.
        if (mode == 2 && coursewareDownloadDialog?.isAdded != true) {
            coursewareDownloadDialog = CoursewareDownloadDialog().apply {
                courseBean = courses[position]
                show(this@VideoPdfCacheFragment.childFragmentManager, null)
            }
        }
        view?.post(RefreshAdapterRunnable(courses, this))
    }

    /** A video is downloading (1) once the engine holds its task; a courseware's state is its record's. */
    private fun readStates() {
        val tasks = DownTaskManager.getAllTasks().values
        // Any engine task with a matching class id string and course id gives 1, and no match
        // gives 0. For example, course 12 of class 7 matches a task with classID "7" and courseId
        // 12. This check never yields 2.
        fun videoState(classId: Int, id: Int) = if (tasks.any { it.classID == classId.toString() && it.courseId == id.toLong() }) 1 else 0
        courses.forEach {
            // Course rows use learnParam's class, while dialogue rows use each dialogue's own
            // classId.
            it.down_state = videoState(learnParam.classId, it.courseId)
            it.pdf_down_state = CourseWareRecordHelper.getState(learnParam.classId, it.courseId)
        }
        dialogues.forEach {
            it.downState = videoState(it.classId, it.id)
            it.statePdf = CourseWareRecordHelper.getState(it.classId, it.id)
        }
    }

    @Suppress("DEPRECATION")
    private fun onWifi(): Boolean {
        val manager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no network, which counts as not on WiFi and so
        // leads to the prompt.
        return manager.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
    }

    companion object {
        fun newInstance(mode: Int) = VideoPdfCacheFragment().apply { arguments = Bundle().apply { putInt("mode", mode) } }
    }
}
