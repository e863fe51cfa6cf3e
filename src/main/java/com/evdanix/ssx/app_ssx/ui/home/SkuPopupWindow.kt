/*
 * Full-width drop-down that lists SKUs as radio buttons in a FlowLayout and reports the user's
 * pick. showSkus clears selectedSku, rebuilds the buttons with the current SKU checked and anchors
 * below the given view. A new check stores selectedSku, posts a SkuChangedEvent on EventBus,
 * passes the skuId to XnTongjiUtils, logs an event and dismisses. dismiss detaches the check
 * listener until the next populateSkus.
 */
package com.evdanix.ssx.app_ssx.ui.home

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import com.evdanix.config.AppConfig
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.lib_common.BuildManager
import com.evdanix.ssx.lib_common.ssx.event.SkuChangedEvent
import com.evdanix.ssx.lib_common.ssx.bean.BigMainBean
import com.evdanix.ssx.lib_common.ui.widget.FlowLayout
import com.evdanix.ssx.lib_common.utils.CommonUtils
import com.evdanix.ssx.lib_common.utils.DisplayUtils
import com.evdanix.xntongji.XnTongjiUtils
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus

internal class SkuPopupWindow @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : PopupWindow(context, attrs, defStyleAttr) {
    private var skus: List<BigMainBean>? = null
    /**
     * Null after each showSkus and set only by a user check, so the owner's dismiss listener can
     * tell a pick from a plain close.
     */
    var selectedSku: BigMainBean? = null

    private lateinit var flowLayout: FlowLayout

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        animationStyle = R.style.SkuPopAnimStyle
        isOutsideTouchable = false
        width = DisplayUtils.screenWidth
        val contentView = LayoutInflater.from(context).inflate(R.layout.ssx_fragment_new_sku, null)
        flowLayout = contentView.findViewById(R.id.ssx_fl_subjects)
        val blankView = contentView.findViewById<View>(R.id.ssx_blank)
        flowLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        // Tapping the blank area under the list closes the popup, since outside touches do not.
        blankView.setOnClickListener { dismiss() }
        setContentView(contentView)
    }

    private fun populateSkus(skuList: List<BigMainBean>) {
        flowLayout.removeAllViews()
        skus = skuList
        var skuId = AppConfig.getSkuId(contentView.context).toInt()
        val userid = CommonUtils.getUserId(contentView.context)
        for (sku in skuList) {
            val button = RadioButton(contentView.context).apply {
                text = formatSkuName(sku)
            }
            styleButton(button)
            if (BuildManager.getInstance().buildType == 8) {
                if (sku.id == userid) {
                    button.isChecked = true
                }
            } else {
                if (sku.skuId == skuId) {
                    button.isChecked = true
                }
            }
            flowLayout.addView(button)
        }
        // Attached only after the buttons are checked and added, so marking the current SKU does
        // not fire it; only a user change does.
        flowLayout.setOnCheckedChangeListener(
                RadioGroup.OnCheckedChangeListener { group, checkedId ->
                    try {
                        val checkedRadioButton = group.findViewById<View>(checkedId)
                        // The child index maps back to skuList because one button per entry was
                        // added in list order.
                        val index = group.indexOfChild(checkedRadioButton)
                        val sku = skuList[index]
                        selectedSku = sku
                        EventBus.getDefault().post(SkuChangedEvent(sku))
                        XnTongjiUtils.setSku(contentView.context, sku.skuId)
                        MobclickAgent.onEvent(contentView.context, "sy_sku")
                        dismiss()
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    }
                })
    }

    /**
     * With the listener cleared, the removeAllViews in the next populateSkus cannot post a stale
     * event.
     */
    override fun dismiss() {
        super.dismiss()
        flowLayout.setOnCheckedChangeListener(null)
    }

    private fun styleButton(button: RadioButton) {
        //去掉RadioButton 的圆圈,兼容5.0以前版本
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // On API 19 and below, the drawable is cleared by nulling the superclass field through
            // reflection; any failure falls back to the public setter.
            try {
                //首先获取  Class
                val superClass = button.javaClass.superclass
                //找到  mButtonDrawable  变量
                val mButtonDrawable = superClass?.getDeclaredField("mButtonDrawable")
                if (mButtonDrawable != null) {
                    //设置可访问
                    mButtonDrawable.isAccessible = true
                    //因为是一个对象，所以可以这样设置
                    mButtonDrawable.set(button, null)
                }
            } catch (e: Exception) {
                button.buttonDrawable = null
            }

        } else {
            button.buttonDrawable = null
        }
        button.typeface = Typeface.DEFAULT
        val layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp(32f))
        button.layoutParams = layoutParams
        button.setBackgroundResource(R.drawable.ssx_switch_subject_tag)
        button.textSize = 14f
        button.setTextColor(ContextCompat.getColorStateList(contentView.context, R.color.ssx_subject_tag_selector))
        button.gravity = Gravity.CENTER
        button.setPadding(DisplayUtils.dp(16f), 0, DisplayUtils.dp(16f), 0)
    }

    fun showSkus(view: View, subjectVos: List<BigMainBean>) {
        selectedSku = null
        populateSkus(subjectVos)
        this.showAsDropDown(view)
    }

    companion object {
        /**
         * Both the header label and the buttons use this, so their text matches: virtualSkuName
         * when buildType is 8, skuName otherwise.
         */
        fun formatSkuName(bigMainBean: BigMainBean): String = if (BuildManager.getInstance().buildType == 8) bigMainBean.virtualSkuName else bigMainBean.skuName
    }
}
