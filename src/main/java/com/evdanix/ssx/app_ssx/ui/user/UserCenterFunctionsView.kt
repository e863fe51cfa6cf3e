/*
 * A vertical LinearLayout that inflates the user-center function rows and registers itself as the
 * click listener for each of them. onClick matches the clicked view's id against each row in turn
 * and opens the matching screen. Every row logs analytics events. Every row except messages and
 * agreement then requires login, and shows a toast and stops when the user is logged out. Rows are
 * looked up through findCachedView, which stores findViewById results in a map that is created on
 * first use.
 */
package com.evdanix.ssx.app_ssx.ui.user

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.evdanix.onlineconfig.core.OnlineConfigManager
import com.evdanix.posters.ui.PosterNoticeListActivity
import com.evdanix.recruit.ui.resume.view.ResumeActivity
import com.evdanix.recruit.ui.resume.view.TipResumeActivity
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.app_ssx.helper.WalletHelper
import com.evdanix.ssx.app_ssx.ui.tsays.TeacherSaysCollectActivity
import com.evdanix.ssx.lib_common.BuildManager
import com.evdanix.ssx.lib_common.ssx.FeedbackHelper
import com.evdanix.ssx.lib_common.ssx.LivingHelper
import com.evdanix.ssx.lib_common.ssx.LivingHelper.click
import com.evdanix.ssx.lib_common.utils.NoticeUtils
import com.evdanix.tool_core.helper.ResumeStateHelper
import com.evdanix.tool_core.helper.ToastHelper
import com.umeng.analytics.MobclickAgent
import pay.clientZfb.paypost.creater.PayCreater
import pay.freelogin.CommonUtils
import pay.freelogin.WapJumpUtils
import pay.freelogin.WapLoginFree
import pay.webview.PayWebActivity

/**
 * 我的模块内的  除头像 昵称外的 功能列表 容器
 */
class UserCenterFunctionsView : LinearLayout, View.OnClickListener {


    /**
     * 构造函数
     */
    constructor(context: Context) : super(context) {
        // Every constructor ends in initView, so the view is set up the same way whether it is
        // built from code or inflated from XML.
        initView(context)
    }

    /**
     * 构造函数
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    /**
     * 构造函数
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * 构造函数
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    //功能布局逻辑

    /**
     * 功能描述:功能布局逻辑
     *
     * @param context context
     */
    private fun initView(context: Context) {
        orientation = VERTICAL
        // With this view as the root, inflate attaches the layout's children directly into this
        // LinearLayout. Afterwards, the collect row is made visible only when the "sanheyi" online
        // config equals "true". A null config keeps the layout's default visibility, because the
        // comparison is null-safe.
        View.inflate(context, R.layout.ssx_layout_user_center_functions, this)

        // 名师说收藏按钮
        if ("true" == OnlineConfigManager.getInstance().getConfig(context, "sanheyi")) {
            (findCachedView(com.evdanix.ssx.app_ssx.R.id.ll_collect) as LinearLayout).visibility = View.VISIBLE
        }

        (findCachedView(com.evdanix.ssx.app_ssx.R.id.ll_order) as LinearLayout).click(this)//我的订单
        (findCachedView(com.evdanix.ssx.app_ssx.R.id.ll_coupons) as LinearLayout).click(this)//我的优惠券
        (findCachedView(com.evdanix.ssx.app_ssx.R.id.llv_wallet) as LinearLayout).click(this)//我的钱包
        (findCachedView(com.evdanix.ssx.app_ssx.R.id.ll_resume) as LinearLayout).click(this)//我的简历
        (findCachedView(com.evdanix.ssx.app_ssx.R.id.ll_collect) as LinearLayout).click(this)//我的收藏
        (findCachedView(com.evdanix.ssx.app_ssx.R.id.ll_news) as LinearLayout).click(this)//我的消息
        (findCachedView(com.evdanix.ssx.app_ssx.R.id.ll_invitation) as LinearLayout).click(this)//我的邀请
        (findCachedView(com.evdanix.ssx.app_ssx.R.id.ll_feedback) as LinearLayout).click(this)//我要反馈
        (findCachedView(com.evdanix.ssx.app_ssx.R.id.ll_comment) as LinearLayout).click(this)//去评论
        (findCachedView(com.evdanix.ssx.app_ssx.R.id.ll_agreement) as LinearLayout).click(this)//服务协议
    }

    /**
     * 点击动作处理
     */
    override fun onClick(v: View) {
        // The branches are checked in order and the first id that matches wins. A view id that
        // matches no row does nothing.
        val id = v.id
        if (id == (findCachedView(com.evdanix.ssx.app_ssx.R.id.ll_order) as LinearLayout).id) {
            MobclickAgent.onEvent(context, "ucdingdan")
            MobclickAgent.onEvent(context, "wd_dd_list")
            // The analytics events above fire before this check, so they are recorded even for
            // logged-out users.
            if (!LivingHelper.isLogin()) {
                ToastHelper.showToast("请登录后查看")
                return
            }
            // True only when the "xnType" config is exactly "3". A missing value gives false,
            // because Kotlin's == is null-safe.
            val xnType = OnlineConfigManager.getInstance().getConfig(context, "xnType") == "3"
            WapJumpUtils.jumpToBookOrderListSSX(context, xnType, BuildManager.getInstance().getOrderListParam())
        } else if (id == (findCachedView(com.evdanix.ssx.app_ssx.R.id.ll_coupons) as LinearLayout).id) {
            MobclickAgent.onEvent(context, "ucyouhui")
            MobclickAgent.onEvent(context, "wd_yhq_list")
            if (!LivingHelper.isLogin()) {
                ToastHelper.showToast("请登录后查看")
                return
            }
            // The coupons row opens a payment web page; see jumpToPayWeb for the device-id
            // condition.
            jumpToPayWeb(context)
        } else if (id == (findCachedView(com.evdanix.ssx.app_ssx.R.id.llv_wallet) as LinearLayout).id) {
            MobclickAgent.onEvent(context, "wd_qb_list")
            if (!LivingHelper.isLogin()) {
                ToastHelper.showToast("请登录后查看")
                return
            }
            WalletHelper.openWallet(context)
        } else if (id == (findCachedView(com.evdanix.ssx.app_ssx.R.id.ll_resume) as LinearLayout).id) {
            MobclickAgent.onEvent(context, "wd_jl_list")
            if (!LivingHelper.isLogin()) {
                ToastHelper.showToast("请登录后查看")
                return
            }
            jumpToResume()
        } else if (id == (findCachedView(com.evdanix.ssx.app_ssx.R.id.ll_collect) as LinearLayout).id) {
            // The collect row can be tapped only when the config above has made it visible.
            MobclickAgent.onEvent(context, "wd_sc_list")

            if (!LivingHelper.isLogin()) {
                ToastHelper.showToast("请登录后查看")
                return
            }

            // 名师说收藏列表
            context.startActivity(Intent(context, TeacherSaysCollectActivity::class.java))
        } else if (id == (findCachedView(com.evdanix.ssx.app_ssx.R.id.ll_news) as LinearLayout).id) {
            MobclickAgent.onEvent(context, "we_xx_list")
            val intent = Intent(context, PosterNoticeListActivity::class.java)
            context.startActivity(intent)
            // The messages row needs no login. Notices are marked read right after the list screen
            // is started.
            NoticeUtils.setNoticeRead(context, true)
        } else if (id == (findCachedView(com.evdanix.ssx.app_ssx.R.id.ll_invitation) as LinearLayout).id) {
            MobclickAgent.onEvent(context, "uctizi")
            MobclickAgent.onEvent(context, "wd_tz_list")

            if (!LivingHelper.isLogin()) {
                ToastHelper.showToast("请登录后查看")
                return
            }

            // Navigates by ARouter path string, so the target must be registered under exactly
            // that path.
            ARouter.getInstance().build("/ssx/user/MyInvitationActivity").navigation()
        } else if (id == (findCachedView(com.evdanix.ssx.app_ssx.R.id.ll_feedback) as LinearLayout).id) {
            MobclickAgent.onEvent(context, "ucyijian")
            MobclickAgent.onEvent(context, "wd_yjfk_list")

            if (!LivingHelper.isLogin()) {
                ToastHelper.showToast("请登录后查看")
                return
            }
            FeedbackHelper.getInstance().jumpToFeedback(context, false)
        } else if (id == (findCachedView(com.evdanix.ssx.app_ssx.R.id.ll_comment) as LinearLayout).id) {
            MobclickAgent.onEvent(context, "uchaoping")
            MobclickAgent.onEvent(context, "wd_sghp_list")

            if (!LivingHelper.isLogin()) {
                ToastHelper.showToast("请登录后查看")
                return
            }

            try {
                val uri = Uri.parse("market://details?id=" + context.packageName)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // FLAG_ACTIVITY_NEW_TASK lets the start work even when the view's context is not
                // an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (id == (findCachedView(com.evdanix.ssx.app_ssx.R.id.ll_agreement) as LinearLayout).id) {
            MobclickAgent.onEvent(context, "wd_xysm_list")
            LivingHelper.jumpToAgreement()
        }
    }

    private fun jumpToPayWeb(context: Context) {
        // Sets the book-pay flag on the PayCreater instance before the URL is built from its
        // callback's user info.
        PayCreater.getInstance().isBookPay = true
        val wapLoginFree = WapLoginFree()
        wapLoginFree.appType = BuildManager.getInstance().getAppType()
        // The same "67" is passed as the URL type here and as the "urlType" extra below, so the
        // two must stay in step.
        val wapUrl = WapJumpUtils.getWapUrl("67", wapLoginFree, PayCreater.getInstance().callBack.wapUserInfo)

        val intent = Intent(context, PayWebActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("url", wapUrl)
        intent.putExtra("urlType", "67")
        intent.putExtra("scene", "")
        // The URL is built either way, but the page opens only when checkString accepts the device
        // id. Otherwise a toast asks the user to grant the device-info permission.
        if (CommonUtils.checkString(PayCreater.getInstance().callBack.wapUserInfo.deviceId)) {
            context.startActivity(intent)
        } else {
            ToastHelper.showToast("请打开读取手机设备信息权限")
        }
    }


    /**
     * Opens TipResumeActivity when the tip check is enabled and the resume state is either "0" or
     * rejected by checkString. Every other case opens ResumeActivity. Example: state "2" always
     * opens ResumeActivity, while state "0" with the tip check disabled also opens ResumeActivity.
     */
    private fun jumpToResume() {
        val resumeState = ResumeStateHelper.getResumeState(context, null)
        if (CommonUtils.checkString(resumeState)) {
            if (resumeState == "0" && ResumeStateHelper.isTipResumeEnabled(context, 100003858)) {
                context.startActivity(Intent(context, TipResumeActivity::class.java))
            } else {
                context.startActivity(Intent(context, ResumeActivity::class.java))
            }
        } else {
            if (ResumeStateHelper.isTipResumeEnabled(context, 100003858)) {
                context.startActivity(Intent(context, TipResumeActivity::class.java))
            } else {
                context.startActivity(Intent(context, ResumeActivity::class.java))
            }
        }
    }


    /**
     * Lazily created map from view id to found view. It is filled only through findCachedView.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * On a miss, the method calls findViewById and stores the result. A stored null reads back as
     * a miss, so that lookup is repeated on the next call. Callers cast the result straight to
     * LinearLayout, so every id they pass must exist in the inflated layout as a LinearLayout.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cacheView = viewCache?.get(id)
        if (cacheView == null) {
            cacheView = findViewById(id)
            viewCache?.put(id, cacheView)
        }
        return cacheView
    }
}
