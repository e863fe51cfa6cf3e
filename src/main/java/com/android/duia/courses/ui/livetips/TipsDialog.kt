/*
 * Shows a full-width live-class banner at the top of the screen for one class bean, then dismisses
 * it by itself after five seconds. The companion puts the bean in the fragment arguments, and
 * onViewCreated reads it back to fill the card. The overridden show starts a main-looper handler
 * and queues message 1 to auto-dismiss the banner. A click on the card opens the class. If a
 * RecordActivity is on top, the click finishes it first and queues message 2, which opens the
 * class 150 ms later. LiveTipsEvent(1) and LiveTipsEvent(2) go out on the default EventBus when
 * the banner is shown and when it is dismissed.
 */
package com.android.duia.courses.ui.livetips

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.airbnb.lottie.LottieAnimationView
import com.android.duia.courses.R
import com.android.duia.courses.event.LiveTipsEvent
import com.android.duia.courses.helper.PublicClassHelper
import com.android.duia.courses.widget.ShadowHelper
import com.bumptech.glide.Glide
import com.evdanix.three_in_one.model.PublicClassBean
import com.evdanix.tool_core.utils.DensityUtils
import com.evdanix.tool_core.helper.ActivityManager
import com.umeng.analytics.MobclickAgent
import duia.living.sdk.record.play.view.RecordActivity
import org.greenrobot.eventbus.EventBus
import java.util.Locale

class TipsDialog : DialogFragment() {



    /**
     * Created in show and shared by the auto-dismiss timer (what 1) and the delayed class opening
     * (what 2); set back to null once message 2 runs.
     */
    private var handler: Handler? = null
    /**
     * Called last in onDismiss, after the auto-dismiss timer is cleared and the dismiss event is
     * posted.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Reset to false on every show and set to true only by a click on the card, just before
     * dismiss, so the dismiss listener can tell a click from a timeout.
     */
    var dismissedByClick = false
        private set

    /**
     * Null until onViewCreated reads it from the arguments.
     */
    private var classBean:PublicClassBean?=null

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }
    companion object{
        /**
         * The tag is the simple class name, so every banner shown this way shares one tag.
         */
        fun showDialog(manager: FragmentManager, data: PublicClassBean): TipsDialog {
            val dialog = newInstance(data)
            dialog.show(manager, dialog.javaClass.simpleName)
            return dialog
        }

        /**
         * The bean goes into the arguments under "data" so it is still there when the fragment is
         * recreated.
         */
        private fun newInstance(data: PublicClassBean): TipsDialog {
            val args = Bundle().apply {
                putSerializable("data",data)
            }
            val fragment = TipsDialog()
            fragment.arguments = args
            return fragment
        }

    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog!!.window?.apply {
            // Fully transparent window background, so only the card and its drawn shadow are
            // visible.
            setBackgroundDrawable(ColorDrawable(0))
            requestFeature(DialogFragment.STYLE_NO_TITLE)
        }
        // Outside taps do not dismiss the banner; only the timer, a click or a direct dismiss call
        // do.
        dialog!!.setCanceledOnTouchOutside(false)
        // Returns false for every key, so the back key still gets the dialog's default handling.
        dialog!!.setOnKeyListener(NoOpKeyListener)

        return inflater.inflate(R.layout.ssx_public_class_live_tips, container)
    }

    override fun onStart() {
        super.onStart()
        // Window attributes are set here, after super.onStart, when the dialog window exists.
        // FLAG_NOT_TOUCH_MODAL lets touches outside the banner reach the screen underneath.
        dialog!!.window!!.apply {
            val layoutParams = attributes
            layoutParams.windowAnimations = R.style.TipsDialogAnimation
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.TOP
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            attributes = layoutParams
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needs the inflated view, so it can run only from onViewCreated or later.
        updateLayoutParams()
        classBean = arguments?.getSerializable("data") as PublicClassBean
        val radius =  DensityUtils.dip2px(context,8f)
        ShadowHelper.applyShadow(
            requireView().findViewById(R.id.cl_home_live_tips),
            Color.parseColor("#ffffff"),
            radius,
            Color.parseColor("#294C605F"),
            8,
            0,
            2)
        requireView().findViewById<ImageView>(R.id.iv_live_tag)?.apply {
            Glide.with(this)
                .asGif()
                .load(R.drawable.ssx_public_class_living_white)
                .into(this)
        }
        requireView().findViewById<LottieAnimationView>(R.id.iv_red_package)?.apply {
            // The red packet animation is shown only when redpackNotice is exactly 1. Any other
            // value, or a null bean, hides it.
            if (classBean?.redpackNotice == 1){
                requireView().findViewById<LottieAnimationView>(R.id.iv_red_package).apply {
                    visibility = View.VISIBLE
                    setImageAssetsFolder("img/images")
                    setAnimation("img/tips_live_red_package.json")
                    // REVERSE with INFINITE makes the animation play forward and back without end.
                    repeatMode = ValueAnimator.REVERSE
                    repeatCount = ValueAnimator.INFINITE
                    playAnimation()

                }
            }else{
                requireView().findViewById<LottieAnimationView>(R.id.iv_red_package).apply {
                    visibility = View.GONE
                }
            }
        }
        // For example, subscribeNum 120 gives "120人在看" (120 people watching).
        val numFormat = String.format(Locale.CHINA, "%1\$d人在看", classBean?.subscribeNum)
        // For example, start "19:00" and end "20:00" give "19:00-20:00".
        val timeFormat = String.format(
            Locale.CHINA,
            "%1\$s-%2\$s",
            classBean?.startTime,
            classBean?.endTime
        )
        requireView().findViewById<TextView>(R.id.tv_people_num)?.let {
            it.text = numFormat
        }
        requireView().findViewById<TextView>(R.id.tv_content)?.let {
            it.text = classBean?.title
        }
        requireView().findViewById<TextView>(R.id.tv_time)?.let {
            it.text = timeFormat
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_home_live_tips)
            ?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    MobclickAgent.onEvent(context,"zbk_push")
                    val topActivity = ActivityManager.getInstance().getTopActivity()
                    // Close a running record player first; the class is opened once it is gone
                    val isRecordActivity = if (topActivity != null && topActivity is RecordActivity) {
                        topActivity.finish()
                        // Message 2 is handled in show's handler, which reads the top activity
                        // again after the player has finished.
                        handler?.sendEmptyMessageDelayed(2,150)
                        true
                    } else {
                        false
                    }
                    // With no player to close, the class opens right away from this fragment's
                    // context.
                    if (!isRecordActivity){
                        context?.let {
                            PublicClassHelper.jumpToPublicClass(it,classBean!!)
                        }
                    }
                    Log.e("liveTips","isRecordActivity："+isRecordActivity)
                    // Set before dismiss, because dismiss runs onDismiss and the listener there
                    // may read this flag.
                    dismissedByClick = true
                    dismiss()
                }

            })

        requireView().findViewById<ConstraintLayout>(R.id.cl_home_live_tips)
            ?.setOnTouchListener(object : TipsTouchListener() {
                override fun onClick(point: MotionEvent) {
                    // The state-loss variant does not throw if the host state has already been
                    // saved.
                    this@TipsDialog.dismissAllowingStateLoss()

                }

                override fun onDown(point: MotionEvent) {

                }

                override fun onUp(point: MotionEvent) {

                }

                override fun onMove(point: MotionEvent) {

                }
            })
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Only the auto-dismiss message is removed. A queued message 2 still opens the class after
        // the banner is gone.
        handler?.removeMessages(1)
        EventBus.getDefault().post(LiveTipsEvent(2))
        dismissListener?.onDismiss(dialog)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // super.show runs first, then the flag is cleared and the timer is (re)started.
        super.show(manager, tag)
        dismissedByClick = false
        if (handler == null) {
            // Bound to the main looper, so dismissing and opening activities happen on the UI
            // thread.
            handler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message?) {
                    super.handleMessage(msg)
                    // 1: auto dismiss, 2: open the class after the record player was closed
                    if (msg?.what == 1) {
                        this@TipsDialog.dismissAllowingStateLoss()
                    }else if (msg?.what == 2){

                        val topActivity = ActivityManager.getInstance().getTopActivity()
                        classBean?.let { PublicClassHelper.jumpToPublicClass(topActivity,it) }
                        // Clears both kinds of message and drops the handler. The next show then
                        // builds a new one.
                        removeMessages(1)
                        removeMessages(2)
                        handler = null
                    }
                }
            }
        }
        // Any earlier timer is removed first, so showing the banner again restarts the full 5000
        // ms instead of adding a second dismiss.
        handler?.removeMessages(1)
        handler?.sendEmptyMessageDelayed(1, 5000)
        EventBus.getDefault().post(LiveTipsEvent(1))
    }

    private fun updateLayoutParams() {
        // Landscape uses 156 dp side margins and a 22 dp top margin. Portrait uses 16 dp sides and
        // no top margin. Both use a 96 dp height. Any other orientation keeps the layout's own
        // params.
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context,96f))
            layoutParams.marginStart = DensityUtils.dip2px(context,156f)
            layoutParams.marginEnd = DensityUtils.dip2px(context,156f)
            layoutParams.topMargin = DensityUtils.dip2px(context,22f)
            requireView().findViewById<ConstraintLayout>(R.id.cl_home_live_tips).layoutParams = layoutParams
        }else if (orientation == Configuration.ORIENTATION_PORTRAIT){
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context,96f))
            layoutParams.marginStart = DensityUtils.dip2px(context,16f)
            layoutParams.marginEnd = DensityUtils.dip2px(context,16f)
            layoutParams.topMargin = DensityUtils.dip2px(context,0f)
            requireView().findViewById<ConstraintLayout>(R.id.cl_home_live_tips).layoutParams = layoutParams
        }
    }


}
