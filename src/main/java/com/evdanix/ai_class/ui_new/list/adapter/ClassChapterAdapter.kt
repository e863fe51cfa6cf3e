/*
 * Binds chapters into list rows, and at most the chapter whose chapterId equals expandedChapterId
 * expands to show its courses in a nested RecyclerView run by the inner course adapter. Both
 * levels read the shared exportMode flag, which shows a selector image per row and registers it as
 * a child-click target. Course row clicks go to chapterClickListener and course selector clicks go
 * to childClickListener. The flags and listeners are only read while rows bind, so the caller must
 * refresh the adapter after changing them.
 */
package com.evdanix.ai_class.ui_new.list.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evdanix.ai_class.R
import com.evdanix.ai_class.entity.ClassChapterBeam

class ClassChapterAdapter : BaseQuickAdapter<ClassChapterBeam, BaseViewHolder>(R.layout.ai_class_chapter_item) {

    private var chapterClickListener: OnChapterClickListener? = null
    private var childClickListener: OnChapterChildClickListener? = null
    /**
     * Read only by the last-row check at the end of convert; -1 matches no layout position.
     */
    var selectedPosition = -1
    /**
     * Compared with each chapter's chapterId, so only rows with an equal id render expanded.
     */
    var expandedChapterId = -1
    private var exportMode = false

    override fun convert(helper: BaseViewHolder, item: ClassChapterBeam?) {
        helper.setText(R.id.class_qbank_list_chapter_name, item?.chapterName)
                .setVisible(R.id.class_qbank_list_chapter_num, false)
                .setGone(R.id.textview1, false)
                .setGone(R.id.class_qbank_list_right_img, false)

        if (exportMode) {
            helper
                    .addOnClickListener(R.id.class_qbank_list_exported_select_iv)
                    .setGone(R.id.class_qbank_list_exported_select_iv, true)
            // In export mode a null chapter throws here, while outside export mode it just binds
            // with a null name and stays collapsed.
            if (item == null) throw NullPointerException()
            if (item.isCheck) {
                helper.setImageResource(R.id.class_qbank_list_exported_select_iv, R.drawable.class_qbank_list_check)
            } else {
                helper.setImageResource(R.id.class_qbank_list_exported_select_iv, R.drawable.class_qbank_list_nocheck)
            }
        } else {
            helper.setGone(R.id.class_qbank_list_exported_select_iv, false)
        }

        if (item != null && expandedChapterId == item.chapterId) {
            helper
                .setVisible(R.id.class_qbank_list_chapter_course, true)
                .setVisible(R.id.class_qbank_list_chapter_vertical2, true)
                .setImageResource(R.id.class_qbank_list_chapter_icon, R.drawable.class_qbank_list_minus)
                .setVisible(R.id.class_qbank_list_chapter_line, true)
                .setVisible(R.id.class_qbank_list_chapter_vertical2, true)
            // A new layout manager and course adapter are built on every bind of the expanded row,
            // so nested state and listeners are recreated each time rather than reused.
            val courseRcv = helper.getView<RecyclerView>(R.id.class_qbank_list_chapter_course)
            courseRcv.layoutManager = LinearLayoutManager(mContext)
            val adapter = ClassCourseAdapter()
            courseRcv.adapter = adapter
            // The course adapter is passed through so the receiver can read the clicked course
            // from its data by position.
            adapter.setOnItemClickListener { courseAdapter, view, position -> chapterClickListener?.onChapterClick(courseAdapter as BaseQuickAdapter<ClassChapterBeam.CourseListBean, *>, view, position) }
            adapter.onItemChildClickListener = object : OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // Only the selector is registered as a child-click target in the course rows,
                    // and only its clicks are forwarded.
                    if (view?.id == R.id.class_qbank_list_exported_select_iv) {
                        childClickListener?.onChapterChildClick(adapter as BaseQuickAdapter<ClassChapterBeam.CourseListBean, *>, view, position)
                    }
                }
            }
            adapter.setNewData(item.courseList)
        } else {
            // setGone with false removes the nested list from layout, while the setVisible calls
            // here only hide their views and keep the space.
            helper.setGone(R.id.class_qbank_list_chapter_course, false)
                .setVisible(R.id.class_qbank_list_chapter_vertical2, false)
                .setImageResource(R.id.class_qbank_list_chapter_icon, R.drawable.class_qbank_list_add)
                .setVisible(R.id.class_qbank_list_chapter_line, true)
        }

        // last chapter, hide line
        if (data.size == helper.layoutPosition + 1 && selectedPosition != helper.layoutPosition) {
            // For example, with 5 chapters the row at layoutPosition 4 is last and loses its
            // lines, unless selectedPosition is also 4.
            helper.setVisible(R.id.class_qbank_list_chapter_line, false).setVisible(R.id.class_qbank_list_chapter_vertical2, false)
        }
    }

    /**
     * Declared inner so it reads the outer exportMode; it reuses the chapter row layout with
     * course content.
     */
    inner class ClassCourseAdapter : BaseQuickAdapter<ClassChapterBeam.CourseListBean, BaseViewHolder>(R.layout.ai_class_chapter_item) {
        override fun convert(helper: BaseViewHolder, item: ClassChapterBeam.CourseListBean?) {
            helper.setImageResource(R.id.class_qbank_list_chapter_icon, R.drawable.ai_shape_course_dot)
                    .setText(R.id.class_qbank_list_chapter_name, item?.courseName)
                    .setText(R.id.class_qbank_list_chapter_num, item?.workNumber.toString())
                    .setVisible(R.id.class_qbank_list_chapter_vertical1, true)
            if (exportMode) {
                helper
                        .addOnClickListener(R.id.class_qbank_list_exported_select_iv)
                        .setGone(R.id.class_qbank_list_exported_select_iv, true)
                if (item == null) throw NullPointerException()
                if (item.isCheck) {
                    helper.setImageResource(R.id.class_qbank_list_exported_select_iv, R.drawable.class_qbank_list_check)
                } else {
                    helper.setImageResource(R.id.class_qbank_list_exported_select_iv, R.drawable.class_qbank_list_nocheck)
                }
            } else {
                helper.setGone(R.id.class_qbank_list_exported_select_iv, false)
            }
            helper.setImageResource(R.id.class_qbank_list_right_img, R.drawable.class_qbank_list_more)
            // Here data is this course adapter's own list, so the last course of the expanded
            // chapter hides its connecting lines, with no selectedPosition exception.
            if (data.size == helper.layoutPosition + 1) {
                helper.setVisible(R.id.class_qbank_list_chapter_line, false).setVisible(R.id.class_qbank_list_chapter_vertical2, false)
            }
        }

    }

    /*是否是导出考试模式*/
    fun setExportMode(b: Boolean) {
        // Does not rebind rows itself; the new mode shows only when rows are bound again.
        exportMode = b
    }

    fun setChapterClickListener(chapterClickListener: OnChapterClickListener?) {
        this.chapterClickListener = chapterClickListener
    }

    fun setChildClickListener(childClickListener: OnChapterChildClickListener?) {
        this.childClickListener = childClickListener
    }

    /**
     * Declared as fun interface so callers can pass a lambda; the adapter argument is the nested
     * course adapter, not this one.
     */
    fun interface OnChapterClickListener {
        fun onChapterClick(adapter: BaseQuickAdapter<ClassChapterBeam.CourseListBean, *>, view: View?, position: Int)
    }

    /**
     * Same shape as the course click callback, but fired only for taps on a course's export
     * selector.
     */
    fun interface OnChapterChildClickListener {
        fun onChapterChildClick(adapter: BaseQuickAdapter<ClassChapterBeam.CourseListBean, *>, view: View?, position: Int)
    }
}
