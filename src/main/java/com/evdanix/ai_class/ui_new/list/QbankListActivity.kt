/*
 * Shows a user's chapter list of wrong questions (list type "CT") or saved questions, and lets
 * them open a chapter's questions, export a selection, or clear all wrong questions. The activity
 * is the view half of a presenter pair: the presenter loads data and calls back into showChapters,
 * showNoData, showNoNet, setExportState, goListAnswer, clearAll, resetExportMode and closePage.
 * Two flags, hasLoaded and exporting, decide whether onResume reloads. Export mode is entered from
 * the more popup and left through cancel or resetExportMode. Selection lives in the check flags of
 * the chapter and course beans, which the presenter reads through checkSelectState.
 */
package com.evdanix.ai_class.ui_new.list

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.ai_class.R
import com.evdanix.ai_class.dialog.TwoBtContentDialog
import com.evdanix.ai_class.entity.ClassChapterBeam
import com.evdanix.ai_class.hepler.QbankHelper
import com.evdanix.ai_class.ui_new.list.adapter.ClassChapterAdapter
import com.evdanix.ai_class.ui_new.list.contract.QbankListContract
import com.evdanix.ai_class.ui_new.list.presenter.QbankListPresenter
import com.evdanix.ai_class.view.QbankListMorePop
import com.evdanix.module_frame.ai_class.AiClassFrameHelper
import com.evdanix.qbank_transfer.QbankCallback
import com.evdanix.qbank_transfer.QbankTransferConfig
import com.evdanix.qbank_transfer.QbankTransferHelper
import com.evdanix.tool_core.base.DActivity
import com.evdanix.tool_core.base.listener.ViewClickListener
import com.evdanix.tool_core.helper.ClickHelper
import com.evdanix.tool_core.helper.ToastHelper
import com.gyf.immersionbar.ImmersionBar
import java.util.HashMap

class QbankListActivity : DActivity(), QbankListContract.IQbankListView {

    /**
     * Created in initDataBeforeView; initView and every later callback read the list type from it,
     * so it must exist before any of them run.
     */
    private lateinit var qbankListPresenter: QbankListPresenter

    override fun getCreateViewLayoutId(): Int {
        return R.layout.ai_activity_qbank_list
    }

    override fun initDataBeforeView() {
        qbankListPresenter = QbankListPresenter(this)
        // The presenter reads its parameters from the launching intent here, and the list type
        // that getListType later returns depends on them.
        qbankListPresenter.initIntent(intent)
    }

    private lateinit var mClassQbankListFinish: ImageView//返回
    private lateinit var mClassQbankListTitle: TextView//标题
    private lateinit var mClassQbankListIvMore: ImageView//更多按钮
    private lateinit var mClassQbankListError: ConstraintLayout//error layout
    private lateinit var mClassQbankListErrorInfo: TextView//error info
    private lateinit var mClassQbankListErrorImg: ImageView//error img
    private lateinit var mClassQbankListRecyclerView: RecyclerView//列表
    private lateinit var mClassQbankListShade: View//阴影遮罩
    private lateinit var mClassQbankListClBottomBtn: ConstraintLayout//导出状态时底部的取消和导出框
    private lateinit var mClassQbankListLlSelectAll: LinearLayout//全选
    private lateinit var mClassQbankListIvSelectAllIcon: ImageView//全选img
    private lateinit var mClassQbankListTvSelectAll: TextView//全选
    private lateinit var mClassQbankListTvConfirmExport: TextView//导出
    private lateinit var mClassQbankListTvCancelExport: TextView//取消

    /**
     * Holds the last chapters passed to showChapters. clearAll walks it to collect ids, so it
     * stays null until the first successful load.
     */
    private var list: List<ClassChapterBeam>? = null
    private var chapterAdapter: ClassChapterAdapter? = null
    /**
     * Set by every load result, including errors. onResume only reloads after this is true, so the
     * first load from initDataAfterView is not duplicated.
     */
    private var hasLoaded = false
    /**
     * While true, onResume does not reload, course taps do not open questions, and the adapter is
     * put in export mode on the next showChapters.
     */
    private var exporting = false
    /**
     * Starts true, so confirming an export before the presenter has called setExportState only
     * shows the "select first" toast.
     */
    private var exportDisabled = true
    /**
     * Built on first use and reused afterwards, so the same popup instance is shown on every tap
     * of the more button.
     */
    private val exportPopup by lazy { QbankListMorePop(this) }

    override fun findView(inflateView: View?, savedInstanceState: Bundle?) {
        mClassQbankListFinish = findViewById(R.id.class_qbank_list_finish)
        mClassQbankListTitle = findViewById(R.id.class_qbank_list_title)
        mClassQbankListIvMore = findViewById(R.id.class_qbank_list_iv_more)
        mClassQbankListError = findViewById(R.id.class_qbank_list_error)
        mClassQbankListErrorInfo = findViewById(R.id.class_qbank_list_error_info)
        mClassQbankListErrorImg = findViewById(R.id.class_qbank_list_error_img)
        mClassQbankListRecyclerView = findViewById(R.id.class_qbank_list_recyclerview)
        mClassQbankListShade = findViewById(R.id.class_qbank_list_shade)
        mClassQbankListClBottomBtn = findViewById(R.id.class_qbank_list_cl_bottom_btn)
        mClassQbankListLlSelectAll = findViewById(R.id.class_qbank_list_ll_select_all)
        mClassQbankListIvSelectAllIcon = findViewById(R.id.class_qbank_list_iv_select_all_icon)
        mClassQbankListTvSelectAll = findViewById(R.id.class_qbank_list_tv_select_all)
        mClassQbankListTvConfirmExport = findViewById(R.id.class_qbank_list_tv_confirm_export)
        mClassQbankListTvCancelExport = findViewById(R.id.class_qbank_list_tv_cancel_export)
    }

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        // Only the "CT" list gets the more button, which leads to export and clear; every other
        // type is treated as the saved list and hides it.
        if (qbankListPresenter.getListType() == "CT") {
            mClassQbankListTitle.text = "我的错题"
            mClassQbankListIvMore.visibility = View.VISIBLE
        } else {
            mClassQbankListTitle.text = "我的收藏"
            mClassQbankListIvMore.visibility = View.GONE
        }
    }

    override fun initDataAfterView() {
        mClassQbankListRecyclerView.layoutManager = LinearLayoutManager(this)
        chapterAdapter = ClassChapterAdapter()
        mClassQbankListRecyclerView.adapter = chapterAdapter
        // false requests the normal, non-export list; enterExportMode is the only place here that
        // passes true.
        qbankListPresenter.loadList(false)
    }


    override fun initListener() {
        ClickHelper.bindClick(mClassQbankListFinish, this)
        ClickHelper.bindClick(mClassQbankListLlSelectAll, this)
        ClickHelper.bindClick(mClassQbankListTvCancelExport, this)
        ClickHelper.bindClick(mClassQbankListTvConfirmExport, this)
        ClickHelper.bindClick(mClassQbankListIvMore, this)
    }

    override fun onResume() {
        super.onResume()
        // A reload while exporting would replace the chapters and drop the user's check marks, so
        // it is skipped until export mode ends.
        if (hasLoaded && !exporting) {
            qbankListPresenter.loadList(false)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.class_qbank_list_finish -> {
                finish()
            }
            R.id.class_qbank_list_iv_more -> {
                exportPopupView().show(mClassQbankListIvMore, AiClassFrameHelper.getInstance().isShowExportQBank())
            }
            R.id.class_qbank_list_ll_select_all -> {
                // The label text doubles as the select-all state: "全选" means not all selected, and
                // an empty label means all selected. This branch therefore flips the state and
                // tells the presenter the new value.
                if (mClassQbankListTvSelectAll.text == "全选") {
                    mClassQbankListTvSelectAll.text = ""
                    mClassQbankListIvSelectAllIcon.setImageResource(R.drawable.ai_class_wrong_select_all)
                    qbankListPresenter.selectAll(true)
                } else {
                    mClassQbankListTvSelectAll.text = "全选"
                    mClassQbankListIvSelectAllIcon.setImageResource(R.drawable.ai_class_wrong_unselect_all)
                    qbankListPresenter.selectAll(false)
                }
                // The presenter changes the bean flags, so the whole list is redrawn to show the
                // new check marks.
                chapterAdapter?.notifyDataSetChanged()
            }
            R.id.class_qbank_list_tv_confirm_export -> {
                if (!exportDisabled) {
                    qbankListPresenter.export()
                } else {
                    showToast("请先选中要导出的题目！")
                }
            }
            R.id.class_qbank_list_tv_cancel_export -> {
                exitExportMode()
            }
        }
    }

    /***
     * 网络连接失败
     */
    override fun showNoNet(isExport: Boolean) {
        // Marking the page as loaded lets onResume retry the request after a network failure.
        hasLoaded = true
        mClassQbankListErrorInfo.text = "网络连接失败"
        mClassQbankListErrorImg.setImageResource(R.drawable.class_qbank_list_empty)
        mClassQbankListError.visibility = View.VISIBLE
        mClassQbankListRecyclerView.visibility = View.GONE
        mClassQbankListShade.visibility = View.GONE
        mClassQbankListClBottomBtn.visibility = View.GONE
        // The more button is hidden when there is nothing to export; showChapters shows it again (CT).
        mClassQbankListIvMore.visibility = View.GONE
    }

    /***
     * 没有错题或收藏
     */
    override fun showNoData(isExport: Boolean) {
        // Setting hasLoaded here lets onResume refresh an empty list when the user comes back from
        // another page.
        hasLoaded = true
        if (qbankListPresenter.getListType() == "CT") {
            mClassQbankListErrorInfo.text = "暂无错题"
        } else {
            mClassQbankListErrorInfo.text = "暂无收藏"
        }
        mClassQbankListErrorImg.setImageResource(R.drawable.class_qbank_list_error)
        mClassQbankListError.visibility = View.VISIBLE
        mClassQbankListRecyclerView.visibility = View.GONE
        mClassQbankListShade.visibility = View.GONE
        mClassQbankListClBottomBtn.visibility = View.GONE
        mClassQbankListIvMore.visibility = View.GONE
    }

    /***
     * 跳转到列表练习
     * @param isAi 是否是AI练习
     */
    override fun goListAnswer(isAi: Boolean, course: ClassChapterBeam.CourseListBean, map: HashMap<String, Any>?) {
        // Wrong and saved lists differ only in the list type passed on. AI courses send a fixed id
        // ("0" for wrong, "00" for saved), the value 18 and the presenter's map. Other courses
        // send their own testPaperId, the value 1 and no map.
        if (qbankListPresenter.getListType() == "CT") {
            if (isAi) {
                QbankHelper.goListAnswer(this, QbankTransferConfig.ListType.wrong(), QbankTransferConfig.Source.value(), "0", 18, map)
            } else {
                QbankHelper.goListAnswer(this, QbankTransferConfig.ListType.wrong(), QbankTransferConfig.Source.value(), course.testPaperId, 1, null)
            }
        } else {
            if (isAi) {
                QbankHelper.goListAnswer(this, QbankTransferConfig.ListType.collect(), QbankTransferConfig.Source.value(), "00", 18, map)
            } else {
                QbankHelper.goListAnswer(this, QbankTransferConfig.ListType.collect(), QbankTransferConfig.Source.value(), course.testPaperId, 1, null)
            }
        }
    }

    /***
     * 设置导出时相关的状态
     */
    override fun setExportState(disabled: Boolean, allSelected: Boolean) {
        // The presenter decides both values; this method only mirrors them in the UI and in
        // exportDisabled, which the confirm button checks.
        exportDisabled = disabled
        if (disabled) {
            mClassQbankListTvConfirmExport.setTextColor(resources.getColor(R.color.cl_a1a1a1))
        } else {
            mClassQbankListTvConfirmExport.setTextColor(resources.getColor(R.color.cl_303133))
        }
        // Uses the same label convention as the select-all click: an empty label marks the
        // all-selected state.
        if (allSelected) {
            mClassQbankListTvSelectAll.text = ""
            mClassQbankListIvSelectAllIcon.setImageResource(R.drawable.ai_class_wrong_select_all)
        } else {
            mClassQbankListTvSelectAll.text = "全选"
            mClassQbankListIvSelectAllIcon.setImageResource(R.drawable.ai_class_wrong_unselect_all)
        }
    }

    /***
     * 进入导出模式
     */
    fun enterExportMode() {
        // Clearing the selected position and expanded chapter makes the export list start fully
        // collapsed.
        chapterAdapter?.selectedPosition = -1
        chapterAdapter?.expandedChapterId = -1
        exporting = true
        mClassQbankListIvMore.visibility = View.GONE
        // The select-all label and grey confirm color are reset right after the request, so the
        // bar starts in the nothing-selected look until setExportState changes it.
        qbankListPresenter.loadList(true)
        mClassQbankListTvSelectAll.text = "全选"
        mClassQbankListIvSelectAllIcon.setImageResource(R.drawable.ai_class_wrong_unselect_all)
        mClassQbankListTvConfirmExport.setTextColor(resources.getColor(R.color.cl_a1a1a1))
    }

    /***
     * 退出导出模式
     */
    fun exitExportMode() {
        // Unlike resetExportMode, this leaves the shade and bottom bar visible. Only showChapters
        // with isShow false, or an empty or error result, hides them.
        chapterAdapter?.selectedPosition = -1
        chapterAdapter?.expandedChapterId = -1
        exporting = false
        mClassQbankListIvMore.visibility = View.VISIBLE
        qbankListPresenter.loadList(false)
    }

    /***
     * 退出导出模式并隐藏底部按钮
     */
    override fun resetExportMode() {
        // Same as exitExportMode, but it also hides the bottom bar and resets select-all at once,
        // without waiting for the reloaded list.
        chapterAdapter?.selectedPosition = -1
        chapterAdapter?.expandedChapterId = -1
        exporting = false
        mClassQbankListIvMore.visibility = View.VISIBLE
        qbankListPresenter.loadList(false)
        mClassQbankListShade.visibility = View.GONE
        mClassQbankListClBottomBtn.visibility = View.GONE
        mClassQbankListTvSelectAll.text = "全选"
        mClassQbankListIvSelectAllIcon.setImageResource(R.drawable.ai_class_wrong_unselect_all)
    }

    /***
     * 关闭页面的回调
     */
    override fun closePage() {
        finish()
    }

    /***
     * 处理错题或收藏列表
     * @param chapters 列表data
     * @param isShow 是否显示导出相关布局
     */
    override fun showChapters(chapters: List<ClassChapterBeam>, isShow: Boolean) {
        // Saving the chapters lets clearAll later find every course id.
        list = chapters
        mClassQbankListError.visibility = View.GONE
        mClassQbankListRecyclerView.visibility = View.VISIBLE
        if (isShow) {
            mClassQbankListShade.visibility = View.VISIBLE
            mClassQbankListClBottomBtn.visibility = View.VISIBLE
        } else {
            mClassQbankListShade.visibility = View.GONE
            mClassQbankListClBottomBtn.visibility = View.GONE
            // The more button comes back only for the "CT" list, matching initView.
            if (qbankListPresenter.getListType() == "CT") mClassQbankListIvMore.visibility = View.VISIBLE
        }
        hasLoaded = true

        //章节点击（收起和展开的切换）
        chapterAdapter?.setOnItemClickListener { adapter, _, position ->
            chapterAdapter?.apply {
                // Tapping the same row twice collapses it: tapping position 2 sets
                // selectedPosition to 2, and tapping position 2 again sets it back to -1.
                selectedPosition = if (chapterAdapter?.selectedPosition == position) {
                    -1
                } else {
                    position
                }
            }
            chapterAdapter?.apply {
                // The expanded chapter is tracked by chapterId as well as by position, and is
                // toggled the same way using the chapter at the tapped position.
                expandedChapterId = if (chapterAdapter?.expandedChapterId == chapters[position].chapterId) {
                    -1
                } else {
                    chapters[position].chapterId
                }
            }
            adapter.notifyDataSetChanged()
        }

        // 章节选中按钮的点击回调
        chapterAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.class_qbank_list_exported_select_iv) {
                // Checking a chapter copies its new state to every course inside it, so a chapter
                // and its courses always agree after this tap.
                val chapter = adapter!!.data[position] as ClassChapterBeam
                chapter.isCheck = !chapter.isCheck
                chapter.courseList.forEach {
                    it.isCheck = chapter.isCheck
                }
                // The presenter rechecks the overall selection after the flags change, so the
                // confirm and select-all controls stay in step with the beans.
                qbankListPresenter.checkSelectState()
                adapter.notifyDataSetChanged()
            }
        }

        // 单元项点击（开始做题）
        chapterAdapter?.setChapterClickListener { adapter, view, position ->
            val course = adapter!!.data[position]
            // 非导出模式下可以跳转到做题页
            if (!exporting) {
                // aiStatus 0 opens the course directly by its testPaperId; any other value is
                // handed to the presenter with mode 1, and the presenter may call goListAnswer
                // with a map.
                if (course.aiStatus == 0) {
                    goListAnswer(false, course, null)
                } else {
                    qbankListPresenter.handleAiCourse(course, 1)
                }
            }
        }

        // 导出模式下选中单前单元项
        chapterAdapter?.setChildClickListener { adapter, view, position ->
            val course = adapter!!.data[position]
            // Toggles only this course; the parent chapter's flag is not changed here.
            course.isCheck = !course.isCheck
            qbankListPresenter.checkSelectState()
            chapterAdapter?.notifyDataSetChanged()
        }

        // 更新导出的状态
        chapterAdapter?.setExportMode(exporting)
        chapterAdapter?.setNewData(chapters)
    }

    override fun initImmersionBar() {
        // Dark status bar text on a fixed status bar color; the layout is not drawn under the
        // status bar.
        ImmersionBar.with(this)
            .statusBarDarkFont(true).statusBarColor(R.color.cl_13110f)
            .fullScreen(false)
            .keyboardEnable(false)
            .init()
    }

    /***
     * toast
     */
    fun showToast(string: String) {
        ToastHelper.show(string, 1)
    }

    // 批量删除列表中的题目
    override fun clearAll(map: HashMap<String, Any>?) {
        // An empty or not-yet-loaded list does nothing, so no delete request is sent.
        if (list != null && list!!.isNotEmpty()) {
            val stringBuilder = StringBuilder()
            var aiCourse: ClassChapterBeam.CourseListBean? = null
            for (bean in list!!) {
                bean.courseList.forEach {
                    // 拼接题目Id, 用于批量删除
                    if (it.aiStatus == 0) {
                        // Each non-AI id is followed by a comma; for ids A and B the builder holds
                        // "A,B," and removeSuffix below leaves "A,B".
                        stringBuilder.append(it.testPaperId, ",")
                    } else if (it.aiStatus != 0) {
                        // AI题交由presenter处理
                        if (map == null) {
                            aiCourse = it
                        }
                    }
                }
            }
            // 如果存在AI题
            aiCourse?.let {
                // Stops here so the presenter can deal with the AI course under mode 2 before
                // anything is deleted; nothing is removed on this pass.
                qbankListPresenter.handleAiCourse(it, 2)
                return
            }
            //进行批量删除
            val testPaperIds = stringBuilder.removeSuffix(",").toString()
            QbankTransferHelper.getInstance().deleteQuestions(testPaperIds, map, object : QbankCallback<String> {
                override fun onFailure() {
                    showToast("删除失败")
                }

                override fun onSuccess(data: String) {
                    // A successful delete reloads the normal list, which then shows either the
                    // remaining chapters or the empty state.
                    qbankListPresenter.loadList(false) //刷新列表
                }
            })
        }
    }

    fun showClearDialog() {
        val dialog = TwoBtContentDialog.getInstance(true, false, Gravity.CENTER)
        // Only the right button clears. It closes the dialog and starts clearAll with no map,
        // which is the pass that checks for AI courses.
        dialog.setContent("您是否要清空全部错题？").setLeftText("取消").setRightText("确定")
            .setRightColor(R.color.cl_E1BB69).setOnRightClickListener(object : ViewClickListener {
                override fun onClick(view: View?) {
                    dialog.dismiss()
                    clearAll(null)
                }
            }).show(supportFragmentManager, "")
    }

    private fun exportPopupView(): QbankListMorePop = exportPopup

}
