/*
 * Shows one of three practice lists picked by the intent's "code" extra: 8 for special practice,
 * 10 for testing points, 2 for chapter tests. Lists 8 and 10 also show a reset icon. Tapping it
 * opens a confirmation dialog, and confirming asks the view model to delete records for the
 * current user and modeCode. When the view model reports a delete result, the hosted list fragment
 * reloads. initView must set titleResetIv before showListFragment runs, because the list branches
 * change the icon's visibility.
 */
package com.evdanix.qbank.ui.list

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.DeviceUtils
import com.evdanix.qbank.R
import com.evdanix.qbank.api.QbankApiHolder
import com.evdanix.qbank.base.QbankBaseActivity
import com.evdanix.qbank.base.QbankBaseFragment
import com.evdanix.qbank.base.QbankBaseViewModel
import com.evdanix.qbank.ui.chapter.QbankTestChapterFragment
import com.evdanix.qbank.ui.list.viewmodel.QbankPSCListViewModel
import com.evdanix.qbank.ui.points.QbankTestingPointsFragmentNew
import com.evdanix.qbank.ui.special.fragment.QbankSpecialListFragment
import com.evdanix.qbank.view.ConfirmDialog
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * 描 述：专项练习 章节测试卷 考点测试卷
 */
class QbankPSCListActivity : QbankBaseActivity() {
    lateinit var viewModel: QbankPSCListViewModel
    /**
     * Assigned only for list types 8 and 10. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listFragment: QbankBaseFragment
    private var listType: Int = 0
    /**
     * The mode sent to deleteRecords: 8 for list type 8, 21 for list type 10, and it stays 0 for
     * list type 2.
     */
    var modeCode: Int = 0
        private set
    lateinit var titleResetIv: ImageView

    override fun getLayoutId(): Int {
        return R.layout.nqbank_activity_special_list
    }

    override fun initViewModel(): QbankBaseViewModel {
        viewModel = ViewModelProviders.of(this).get(QbankPSCListViewModel::class.java)
        // The reload runs on every delete result, true or false, because the observer ignores the
        // value.
        viewModel.getDeleteResult().observe(this, Observer<Boolean> {
                    listFragment.reloadData()
                })
        return viewModel
    }

    override fun getNotTitleLayoutId(): Int {
        return R.layout.nqbank_fragment_not_title
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initResetClick() {
        // throttleFirst keeps the first tap and drops any further taps within one second, so the
        // dialog opens only once per burst of taps.
        RxView.clicks(titleResetIv).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe {
                    ConfirmDialog(mContext)
                            .setContentText("本操作不可恢复，您确定删除\n本模块做题记录？")
                            .setButtonCount(2)
                            .setCancelText("取消")
                            .setCancelEnabled(true)
                            .setConfirmText("确定")
                            .setOnButtonClickListener(object : ConfirmDialog.DialogButtonListener {
                                override fun onCancel() {

                                }

                                override fun onConfirm() {
                                    // The delete acts on the current modeCode, so only the records
                                    // of the list shown here are removed.
                                    viewModel.deleteRecords(QbankApiHolder.QbankUserConfig.getUserId(), modeCode)
                                }

                            })
                            .show()
                }
    }

    override fun initView(view: View?) {
        // The !! throws if no view is passed in. The icon is found here first because
        // showListFragment sets its visibility.
        titleResetIv = view!!.findViewById(R.id.qbank_list_title_iv_reset)
        listType = intent.getIntExtra("code", 0)
        //返回按钮
        findViewById<ImageView>(R.id.qbank_list_back_iv).setOnClickListener {
            finish()
        }
        showListFragment()
        // Fill-viewport is enabled only on SDK 23 and above, so older devices keep the
        // ScrollView's default sizing.
        if (DeviceUtils.getSDKVersionCode() >= 23) {
            findViewById<ScrollView>(R.id.nqbank_psc_sv).setFillViewport(true)
        }
    }

    fun showListFragment() {
        val bundle = Bundle()
        bundle.putBoolean("showTitle", false)
        // Any listType other than 8, 10 or 2 adds no fragment and leaves the default title.
        when (listType) {
            8 -> {//专项练习
                listFragment = QbankSpecialListFragment().withArguments(bundle) as QbankBaseFragment
                findViewById<TextView>(R.id.qbank_list_title_tv).text = "专项练习"
                modeCode = 8
                supportFragmentManager.beginTransaction()
                        .replace(R.id.qbank_list_frame, listFragment)
                        .commit()
                titleResetIv.visibility = View.VISIBLE
            }
            10 -> {//考点练习
                listFragment = QbankTestingPointsFragmentNew().withArguments(bundle) as QbankBaseFragment
                findViewById<TextView>(R.id.qbank_list_title_tv).text = "考点练习"
                modeCode = 21
                supportFragmentManager.beginTransaction()
                        .replace(R.id.qbank_list_frame, listFragment)
                        .commit()
                titleResetIv.visibility = View.VISIBLE
            }
            // This branch assigns neither listFragment nor modeCode and leaves the reset icon's
            // visibility as it is.
            2 -> {//章节测试
                findViewById<TextView>(R.id.qbank_list_title_tv).text = "章节测试卷"
                supportFragmentManager.beginTransaction()
                        .replace(R.id.qbank_list_frame, QbankTestChapterFragment().withArguments(bundle))
                        .commit()
            }
        }
    }

    override fun initListener() {

    }
}
