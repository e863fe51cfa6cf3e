package com.evdanix.ssx.lib_common.ssx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.View
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.app_ssx.ui.PageActivity
import com.evdanix.ssx.app_ssx.ui.video.VideoListActivity
import com.evdanix.ssx.lib_common.BuildManager
import com.evdanix.ssx.lib_common.ssx.bean.MaxBookCouponBean
import com.evdanix.video.bean.UploadBean
import com.google.gson.Gson
import duia.duiaapp.login.core.helper.LoginUserInfoHelper

/**
 * The app's common entry points: login state and the login page, click guards, and the pages the
 * live and video parts open.
 */
object LivingHelper {

    /** Set while a live room is open. */
    @JvmField
    var isLiving = false

    /** Set when the app leaves for a WeChat mini program. */
    @JvmField
    var isJumpMiniProgram = false

    private const val SAFE_CLICK_INTERVAL = 500L

    /** A listener that ignores a second tap within half a second of the last one it passed on. */
    @JvmStatic
    fun setSafeClickListener(view: View, listener: View.OnClickListener) {
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.uptimeMillis()
            if (last == 0L || now - last >= SAFE_CLICK_INTERVAL) {
                last = now
                listener.onClick(it)
            }
        }
    }

    @JvmStatic
    fun setClickListener(view: View, listener: View.OnClickListener) = setSafeClickListener(view, listener)

    @JvmStatic
    fun bindClick(view: View, listener: View.OnClickListener) = setSafeClickListener(view, listener)

    @JvmStatic
    fun isLogin(context: Context?): Boolean = LoginUserInfoHelper.getInstance().isLogin

    @JvmStatic
    fun isLoggedIn(context: Context?): Boolean = isLogin(context)

    @JvmStatic
    fun isVip(): Boolean = LoginUserInfoHelper.getInstance().isVip

    @JvmStatic
    fun getUserId(): Int = LoginUserInfoHelper.getInstance().userId

    /** Opens the login page for the SKU, telling it where the user came from. */
    @JvmStatic
    fun openLogin(context: Context?, sku: Int, position: String, scene: String) {
        context ?: return
        context.startActivity(PageActivity.intent(context, PageActivity.LOGIN)
                .putExtra("sku", sku).putExtra("position", position).putExtra("scene", scene))
    }

    @JvmStatic
    fun openRegister(context: Context?, sku: Int, position: String, scene: String) = openLogin(context, sku, position, scene)

    @JvmStatic
    fun openRegisterPage(context: Context?, sku: Int, position: String, scene: String) = openLogin(context, sku, position, scene)

    /** Goes back to the video of a watch record, at its lecture. */
    @JvmStatic
    fun reportVideo(context: Context?, bean: UploadBean?) {
        context ?: return
        bean ?: return
        context.startActivity(Intent(context, VideoListActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("chapterName", bean.chapterName).putExtra("lectureName", bean.lectureName))
    }

    /** Set once the unlock state is known for this session, so it is not asked again. */
    @JvmField
    var unlockChecked = false

    fun View.click(listener: View.OnClickListener) = setOnClickListener(listener)

    @JvmStatic
    fun isLogin(): Boolean = isLogin(null)

    @JvmStatic
    fun openUserInfo(activity: Activity) {
        activity.startActivity(PageActivity.intent(activity, PageActivity.USER_INFO))
    }

    @JvmStatic
    fun toLogin(context: Context?, sku: Int, position: String, scene: String) = openLogin(context, sku, position, scene)

    /** A new user's unlock state is asked again. */
    @JvmStatic
    fun onLoginSuccess(context: Context?) {
        unlockChecked = false
    }

    @JvmStatic
    fun onLogout(context: Context?) {
        unlockChecked = false
    }

    /** Keeps the user's best book coupon for the pages that offer it. */
    @JvmStatic
    fun saveCouponInfo(context: Context, bean: MaxBookCouponBean) {
        context.getSharedPreferences("ssx_living", Context.MODE_PRIVATE).edit()
            .putString("coupon_info", Gson().toJson(bean)).apply()
    }

    @JvmStatic
    fun isUnlockBannerEnabled(context: Context): Boolean = context.resources.getBoolean(R.bool.ssx_unlock_banner_enabled)

    /** Whether the unlock state, once known, is kept for the session instead of asked each time. */
    @JvmStatic
    fun needUnlockCheck(context: Context?): Boolean =
        (context ?: BuildManager.getInstance().context).resources.getBoolean(R.bool.ssx_unlock_check_once)

    @JvmStatic
    fun jumpToAgreement() {
        val context = BuildManager.getInstance().context
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.ssx_agreement_url)))
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The live course list of a SKU, told where the user came from. */
    @JvmStatic
    fun openLiveCourses(context: Context?, sku: Int, position: String, scene: String) {
        context ?: return
        context.startActivity(PageActivity.intent(context, PageActivity.LIVE_LIST).putExtra("sku", sku)
                .putExtra("position", position).putExtra("scene", scene))
    }

    @JvmStatic
    fun openLiveList(context: Context?, sku: String) {
        context ?: return
        context.startActivity(PageActivity.intent(context, PageActivity.LIVE_LIST).putExtra("sku", sku.toInt()))
    }
}
