/*
 * Binds rows of an offline-cache list that show either course items or teacher dialogue items,
 * each as video or PDF, with the variant fixed by mode at construction. For each row,
 * onBindViewHolder reads the bean from courseList (modes 1 and 2) or msList (modes 3 and 4). It
 * then works out a chapter header, a name and a status text from DownloadUtil, colours the status
 * by its text, and fills the holder. The list for the active mode must be non-null, because both
 * getItemCount and binding dereference it with !!. A click passes only the row position to
 * itemClick, and the caller maps it back to its own list.
 */
package com.evdanix.ai_class.ui.addofflinecache.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.ai_class.R
import com.evdanix.ai_class.entity.CourseBean
import com.evdanix.downtool.duia.DownloadUtil
import com.evdanix.module_frame.ai_class.TeacherDialogueBean
import com.evdanix.tool_core.base.Callbacks
import com.evdanix.tool_core.helper.ClickHelper
import com.evdanix.tool_core.utils.ListUtils

/**
 * @Description: 增加离线视频 PDF适配器
 */
class VideoPdfAdapter(
        private val mContext: Context,var courseList:ArrayList<CourseBean>?,
        var msList:ArrayList<TeacherDialogueBean>?,
        // 1、2：课程列表（视频/PDF）；3、4：老师对话列表（视频/PDF）
        private val mode:Int,
        val itemClick: (Int) -> Unit) : RecyclerView.Adapter<VideoPdfAdapter.ViewHolder>() {

    /**
     * Set only in init, true for modes 2 and 4; it picks the PDF icon over the course icon for
     * every row.
     */
    private var pdfMode = false

    init {
        if (mode == 2 || mode == 4) {
            pdfMode = true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.ai_item_video_pdf_cache, parent, false)
        return ViewHolder(itemView, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Defaults for a bind; every branch below overwrites the name and status, and the header
        // stays hidden unless the chapter changes.
        var chapterName = ""
        var isTitleVisible = false
        var courseName = ""
        var downloadState = ""
        var downloadStateColor = ContextCompat.getColor(mContext, R.color.cl_666666)
        when(mode) {
            1,2 -> {
                val bean = courseList!![position]
                // A header appears only where the chapter name differs from the previous row, e.g.
                // chapters A, A, B give headers at positions 0 and 2. This assumes the list is
                // grouped by chapter.
                if (position > 0) {
                    val lastBean = courseList!![position - 1]
                    if (lastBean.chapterName == bean.chapterName) {
                        isTitleVisible = false
                    } else {
                        isTitleVisible = true
                        chapterName = bean.chapterName
                    }
                } else {
                    isTitleVisible = true
                    chapterName = bean.chapterName
                }

                courseName = bean.courseName

                /*--- 下载状态 ---*/
                downloadState = if (mode == 2) {
                    // The PDF mode reads pdf_down_state through getStatusResMsg, and the video
                    // mode reads down_state through getStatusMsg.
                    DownloadUtil.getStatusResMsg(bean.pdf_down_state)
                } else {
                    DownloadUtil.getStatusMsg(bean.down_state)
                }
            }
            3,4 ->{
                // Dialogue rows never show a chapter header.
                val bean = msList!![position]
                //显示标题
                isTitleVisible=false
                //课程名称
                courseName=bean.name
                downloadState = if (mode == 4) {
                    DownloadUtil.getStatusResMsg(bean.statePdf)
                } else {
                    DownloadUtil.getStatusMsg(bean.downState)
                }
            }
        }

        // The colour is chosen by matching the returned text exactly: "缓存中" gets cl_19ae66, "已暂停"
        // gets cl_ff8b1a, and any other text keeps cl_666666.
        when (downloadState) {
            "缓存中" -> {
                downloadStateColor = ContextCompat.getColor(mContext, R.color.cl_19ae66)
            }
            "已暂停" -> {
                downloadStateColor = ContextCompat.getColor(mContext, R.color.cl_ff8b1a)
            }
            else -> {
            }
        }

        /*--- 标题 ---*/
        if (isTitleVisible) {
            holder.chapterNameView.visibility = View.VISIBLE
            holder.chapterNameView.text = chapterName
        } else {
            holder.chapterNameView.visibility = View.GONE
        }

        /*--- 课程名称 ---*/
        holder.courseNameView.text = courseName

        /*--- 下载状态 ---*/
        if (ListUtils.isNotEmpty(downloadState)) {
            holder.downloadStateView.text = downloadState
            holder.downloadStateView.setTextColor(downloadStateColor)
        } else {
            // Holders are recycled, so an empty status must clear the text; otherwise a reused row
            // would keep the previous row's status.
            holder.downloadStateView.text = ""
        }

        if (pdfMode) {
            holder.stateIcon.setImageResource(R.drawable.ai_v558_ic_pdf_cache)
        } else {
            holder.stateIcon.setImageResource(R.drawable.ai_v3_0_cache_course)
        }

        // A listener is registered on each bind and captures that bind's position, so the callback
        // receives an index into whichever list the mode uses.
        ClickHelper.setOnClickListener(holder.cacheRootView, object : Callbacks.OnClickListener {
            override fun onClick(view: View) {
                itemClick.invoke(position)
            }
        })

        // Only the last row shows the bottom spacer; the explicit GONE resets recycled holders.
        if (position == itemCount - 1) {
            holder.bottomReplaceView.visibility = View.VISIBLE
        } else {
            holder.bottomReplaceView.visibility = View.GONE
        }

    }


    /**
     * Modes outside 1 to 4 give zero rows, so binding never runs for them.
     */
    override fun getItemCount(): Int {
        return when (mode) {
            1, 2 -> {
                courseList!!.size
            }
            3, 4 -> {
                msList!!.size
            }
            else ->{
                0
            }
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Looks up the row views once at creation, so binding only sets their contents.
     */
    class ViewHolder(view: View, private val viewType: Int) : RecyclerView.ViewHolder(view) {

        private val rootView: View = view
        val chapterNameView: TextView = itemView.findViewById(R.id.tv_chapter_name)
        val stateIcon: ImageView = itemView.findViewById(R.id.iv_state)
        val courseNameView: TextView = itemView.findViewById(R.id.tv_course_name)
        val downloadStateView: TextView = itemView.findViewById(R.id.tv_download_state)
        val cacheRootView: View = itemView.findViewById(R.id.cl_cache_root)
        val bottomReplaceView: View = itemView.findViewById(R.id.v_bottom_replace)

    }
}
