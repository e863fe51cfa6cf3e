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
import com.evdanix.ai_class.event.ChaptersCacheEvent
import com.evdanix.ai_class.ui.addofflinecache.adapter.VideoPdfAdapter
import com.evdanix.downtool.duia.DownloadConfig
import com.evdanix.module_frame.ai_class.TeacherDialogueBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One tab of the cache picker: course rows (mode 1 video, 2 PDF) or teacher dialogue rows (3, 4).
 * A tap starts or pauses a row's download; off WiFi it first asks to allow mobile data.
 */
class VideoPdfCacheFragment : Fragment() {

    var videoPdfAdapter: VideoPdfAdapter? = null
    var coursewareDownloadDialog: CoursewareDownloadDialog? = null
    private val courses = ArrayList<CourseBean>()
    private val dialogues = ArrayList<TeacherDialogueBean>()
    private val mode get() = requireArguments().getInt("mode")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        videoPdfAdapter = VideoPdfAdapter(requireContext(), courses, dialogues, mode) { onItemClick(it) }
        (activity as? VideoAndPdfCacheActivity)?.let { show(ChaptersCacheEvent(it.chapters, it.learnParam, it.dialogueBeans)) }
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
        courses.clear()
        event.chapters?.forEach { chapter ->
            chapter.courses?.forEach { it.chapterName = chapter.chapterName; courses.add(it) }
        }
        dialogues.clear()
        event.msData?.let { dialogues.addAll(it) }
        videoPdfAdapter?.notifyDataSetChanged()
    }

    private fun onItemClick(position: Int) {
        if (!onWifi() && DownloadConfig.networkMode != 2) {
            AlertDialog.Builder(requireContext()).setMessage("当前为非WiFi网络，确定使用流量缓存吗？")
                .setPositiveButton("确定", if (mode % 2 == 1) ConfirmClickListener else SecondConfirmClickListener)
                .setNegativeButton("取消", null).show()
            return
        }
        when (mode) {
            1 -> courses[position].apply { down_state = next(down_state) }
            2 -> courses[position].apply { pdf_down_state = next(pdf_down_state) }
            3 -> dialogues[position].apply { downState = next(downState) }
            else -> dialogues[position].apply { statePdf = next(statePdf) }
        }
        if (mode == 2 && coursewareDownloadDialog?.isAdded != true) {
            coursewareDownloadDialog = CoursewareDownloadDialog().apply {
                courseBean = courses[position]
                show(this@VideoPdfCacheFragment.childFragmentManager, null)
            }
        }
        view?.post(RefreshAdapterRunnable(courses, this))
    }

    /** Not downloading (none, paused) starts; downloading pauses; done stays done. */
    private fun next(state: Int) = when (state) { 1 -> 2; 3 -> 3; else -> 1 }

    @Suppress("DEPRECATION")
    private fun onWifi(): Boolean {
        val manager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
    }

    companion object {
        fun newInstance(mode: Int) = VideoPdfCacheFragment().apply { arguments = Bundle().apply { putInt("mode", mode) } }
    }
}
