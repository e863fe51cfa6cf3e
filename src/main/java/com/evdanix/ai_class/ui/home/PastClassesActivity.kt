/*
 * Shows a list of classes in a scrolling list, with loading, content and empty states, and opens a
 * class's home screen when an item is tapped. The base activity's hooks drive the flow:
 * initDataBeforeView creates the presenter with three callbacks, findView binds the views,
 * initView sets up the title bar and list, and initDataAfterView starts loading. The presenter
 * then calls back to show loading, show content, or deliver the list to showClassList.
 */
package com.evdanix.ai_class.ui.home

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.ai_class.R
import com.evdanix.ai_class.ui.home.adapter.ClassListNewAdapter
import com.evdanix.ai_class.ui.home.presenter.ClassListPresenter
import com.evdanix.ai_class.ui.mycertificate.bean.OnItemClickListener
import com.evdanix.module_frame.ai_class.AiClassFrameHelper
import com.evdanix.module_frame.ai_class.ClassListBean
import com.evdanix.tool_core.base.DActivity
import com.evdanix.tool_core.utils.ListUtils
import com.evdanix.tool_core.view.ProgressFrameLayout
import com.evdanix.tool_core.view.TitleView

class PastClassesActivity : DActivity(), OnItemClickListener<Any> {
    private var titleView: TitleView? = null
    /**
     * Other classes can read this field, but only this class can assign it.
     */
    var progressFrameLayout: ProgressFrameLayout? = null
        private set
    private var recyclerView: RecyclerView? = null

    private var presenter: ClassListPresenter? = null
    private var adapter: ClassListNewAdapter? = null


    override fun getCreateViewLayoutId(): Int {
        return R.layout.ai_activity_past_class_list
    }

    override fun initDataBeforeView() {
        // These lambdas read progressFrameLayout only when they run, so it can still be null here,
        // before findView assigns it.
        presenter = ClassListPresenter(
            { progressFrameLayout?.showLoading() },
            { progressFrameLayout?.showContent() },
            { showClassList(it) })
    }

    override fun findView(inflateView: View?, savedInstanceState: Bundle?) {
        titleView = FBIA(R.id.title_view)
        progressFrameLayout = FBIA(R.id.state_past_class)
        recyclerView = FBIA(R.id.rlv_course_home)
    }

    override fun initListener() {

    }

    override fun initDataAfterView() {
        // Runs after findView, so the presenter's callbacks reach views that are already bound.
        presenter?.loadData()
    }

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        titleView?.also {
            it.setTitle("\u8fc7\u671f\u7cfb\u7edf\u73ed", 18, R.color.cl_333333)?.also { b ->
                b.setLeftButton(R.drawable.tc_v3_0_title_back_img_black, TitleView.OnClickListener { finish() })
            }
        }

        recyclerView?.also {
            it.layoutManager = LinearLayoutManager(this)
            // With no item animator, refreshes redraw rows without change animations.
            it.itemAnimator = null
        }

    }

    override fun onClick(v: View?) {

    }

    private fun showClassList(list: List<ClassListBean>?) {
        // The first non-empty list creates the adapter and attaches it, and later lists replace
        // that adapter's data. A null or empty list shows the empty state instead.
        if (ListUtils.isNotEmpty(list)) {
            if (adapter == null) {
                adapter = ClassListNewAdapter(
                    this,
                    list,
                    true,
                    this,
                    null,
                    null
                )
                recyclerView?.adapter = adapter
            } else {
                adapter?.also {
                    it.getData()?.clear()
                    it.setData(list)
                    it.notifyDataSetChanged()
                }

            }
        } else {
            progressFrameLayout?.showEmpty(
                R.drawable.ai_v510_ic_def_empty,
                "\u6682\u65e0\u8fc7\u671f\u7cfb\u7edf\u73ed",
                "",
                null
            )
        }
    }

    override fun OnItemClick(position: Int, item: Any?, type: Int) {
        // Only ClassListBean items open a screen, and position and type are not used.
        if(item is ClassListBean){
            AiClassFrameHelper.jumpSysCourseHomeActivity(item)
        }
    }
}
