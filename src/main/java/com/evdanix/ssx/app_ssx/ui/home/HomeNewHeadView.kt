/*
 * Header bar that shows the current SKU name above a looping Lottie robot, and drops down a
 * SkuPopupWindow of SKUs when the switch row is tapped. The popup is built once in initView and
 * reused. Opening it flips the arrow up and hides the robot. Its dismiss listener undoes both and
 * copies a picked SKU's name into the label. setSkuList stores the list and sets the initial
 * label.
 */
package com.evdanix.ssx.app_ssx.ui.home

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.evdanix.config.AppConfig
import com.evdanix.ssx.app_ssx.PageRouter
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.lib_common.BuildManager
import com.evdanix.ssx.lib_common.ssx.LivingHelper
import com.evdanix.ssx.lib_common.ssx.SsxConstants
import com.evdanix.ssx.lib_common.ssx.bean.BigMainBean
import com.evdanix.ssx.lib_common.utils.CommonUtils
import com.umeng.analytics.MobclickAgent

internal class HomeNewHeadView : RelativeLayout {
    /**
     * Null until setSkuList runs; the switch row ignores taps while it is null or empty.
     */
    private var skuList: List<BigMainBean>? = null
    private var popupWindow: SkuPopupWindow? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    private fun initView(context: Context) {
        setBackgroundResource(R.color.ssx_white)
        View.inflate(context, R.layout.sc_home_new_head_view, this)
        popupWindow = SkuPopupWindow(context)
        // Fires on every close: after a pick, a blank-area tap or a second tap on the row.
        // showSkus resets selectedSku to null, so the label changes only when this opening
        // produced a pick.
        popupWindow?.setOnDismissListener {
            if (null != popupWindow?.selectedSku) {
                findViewById<TextView>(R.id.tv_sku)?.apply {
                    text = SkuPopupWindow.formatSkuName(popupWindow?.selectedSku!!)
                }
            }
            findViewById<LottieAnimationView>(R.id.iv_robot).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tv_switch_icon).setImageResource(R.drawable.ssx_sku_head_down)
        }
        findViewById<LinearLayout>(R.id.lv_sku_switch).setOnClickListener {
            if (popupWindow?.isShowing == true) {
                popupWindow?.dismiss()
                return@setOnClickListener
            }
            // isEmpty() != false holds both for an empty list and for a null skuList, so the popup
            // never opens empty and the !! below cannot throw.
            if (skuList?.isEmpty() != false) {
                return@setOnClickListener
            }
            findViewById<ImageView>(R.id.tv_switch_icon).setImageResource(R.drawable.ssx_sku_head_up)
            findViewById<LottieAnimationView>(R.id.iv_robot).visibility = View.GONE
            popupWindow?.showSkus(this@HomeNewHeadView, skuList!!)
        }
        findViewById<LottieAnimationView>(R.id.iv_robot).setImageAssetsFolder("img/images")
        findViewById<LottieAnimationView>(R.id.iv_robot).setAnimation("img/robot.json")
        findViewById<LottieAnimationView>(R.id.iv_robot).repeatMode = ValueAnimator.REVERSE
        findViewById<LottieAnimationView>(R.id.iv_robot).repeatCount = ValueAnimator.INFINITE
        findViewById<LottieAnimationView>(R.id.iv_robot).playAnimation()
        // A robot tap logs two analytics events, then opens the consult page through PageRouter.
        LivingHelper.bindClick(findViewById<LottieAnimationView>(R.id.iv_robot), View.OnClickListener {
            MobclickAgent.onEvent(context, "syzixun")
            MobclickAgent.onEvent(context, "sy_AI")
            PageRouter.open(context, "home_page", "c_rt_consult", SsxConstants.CONSULT_SOURCE, "c_rt_consult")
        })
    }

    /**
     * Stops at the first match and leaves the label unchanged when none matches. With buildType 8
     * it matches sku.id against the stored user id; otherwise it matches sku.skuId against
     * AppConfig's skuId as an Int, e.g. stored 12 picks the entry whose skuId is 12.
     */
    fun setSkuList(bigMainBeans: List<BigMainBean>) {
        skuList = bigMainBeans
        for (sku in bigMainBeans) {
            if (BuildManager.getInstance().buildType == 8) {
                val userId = CommonUtils.getUserId(context)
                if (sku.id == userId) {
                    (findViewById<TextView>(R.id.tv_sku))?.apply {
                        text = SkuPopupWindow.formatSkuName(sku)
                    }
                    break
                }
            } else {
                val skuId = AppConfig.getSkuId(context).toInt()
                if (sku.skuId != skuId) {
                    continue
                }
                findViewById<TextView>(R.id.tv_sku)?.apply {
                    text = SkuPopupWindow.formatSkuName(sku)
                }
                break
            }
        }
    }
}
