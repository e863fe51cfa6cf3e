/*
 * Shows a modal popup that back presses and outside taps cannot close. It records a browse event,
 * loops a Lottie button animation, and on a background tap records the button event and navigates
 * away. Each onResume asks MiniProgramLauncher.checkUnlock whether the unlock happened, and a
 * positive answer dismisses the popup. For the "Pop_up4_button" key, that answer also opens the
 * offline cache screen. The disposable field links onResume and onDestroyView, so that a pending
 * check is dropped when the view goes. Every dismissal posts a portrait orientation event.
 */
package com.evdanix.ssx.app_ssx.ui.dialog

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.evdanix.duia_offline.ui.offlinecache.view.OfflineCacheActivity
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.app_ssx.helper.MiniProgramLauncher
import com.evdanix.ssx.app_ssx.helper.navigate
import com.evdanix.ssx.robot_chat.BaseModel
import com.evdanix.videotransfer.entity.ScreenOrientationEvent
import com.umeng.analytics.MobclickAgent
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class FocusOnLearningPlannerDialogA : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestFeature has to run before the layout is inflated and set as content.
        dialog!!.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        dialog!!.setCanceledOnTouchOutside(false)
        // Returning true for KEYCODE_BACK consumes it, so back cannot cancel the popup. Other keys
        // are passed on.
        dialog!!.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK })
        return inflater.inflate(R.layout.ssx_dialog_focus_on_learning_planner_a, container)
    }

    override fun onStart() {
        super.onStart()
        val window: Window = dialog!!.window!!
        val lp: WindowManager.LayoutParams = window.attributes
        // Darkens whatever is behind the popup to 70%.
        lp.dimAmount = 0.7f
        window.attributes = lp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val umengBrowseKey = arguments?.getString("umeng_browse_key")
        // This is kept in a field because onResume reads it later to decide whether to open the
        // offline cache page.
        umengButtonKey = arguments?.getString("umeng_button_key")
        umengBrowseKey?.let { MobclickAgent.onEvent(requireContext(), it) }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(UnlockCloseListener(umengBrowseKey))
        requireView().findViewById<LottieAnimationView>(R.id.tv_care_btn).run {
            // The asset folder is set before the animation JSON is loaded, so the images it
            // references resolve under img/images.
            imageAssetsFolder = "img/images"
        }
        requireView().findViewById<LottieAnimationView>(R.id.tv_care_btn).run {
            setAnimation("img/ssx_planner_button.json")
        }
        requireView().findViewById<LottieAnimationView>(R.id.tv_care_btn).run {
            // REVERSE together with INFINITE makes the button play forward and then backward
            // without end.
            repeatMode = ValueAnimator.REVERSE
        }
        requireView().findViewById<LottieAnimationView>(R.id.tv_care_btn).run {
            repeatCount = ValueAnimator.INFINITE
        }
        requireView().findViewById<LottieAnimationView>(R.id.tv_care_btn).playAnimation()

        requireView().findViewById<FrameLayout>(R.id.dialog_bg).setOnClickListener {
            umengButtonKey?.let { MobclickAgent.onEvent(requireContext(), it) }
            // Navigating does not dismiss the popup. It stays until a later onResume finds the
            // unlock done.
            requireActivity().navigate()
        }
    }
    /**
     * Holds the in-flight unlock check, so that a new check or onDestroyView can drop it.
     */
    private var disposable: Disposable? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Posted on every dismissal, whether it came from an unlock or any other path.
        EventBus.getDefault().post(ScreenOrientationEvent(Configuration.ORIENTATION_PORTRAIT))
    }

    override fun onResume() {
        super.onResume()
        Log.e("unlock", "DialogA onResume")
        // Drops any earlier check, so only the check from the latest resume can act.
        disposable?.dispose()
        disposable = MiniProgramLauncher.checkUnlock(requireContext()).subscribe(object : Consumer<BaseModel<Boolean>> {
            override fun accept(t: BaseModel<Boolean>) {
                Log.e("unlock", "DialogA onResume code:${t.getCode()}, data:${t.getData()}")
                // Only code 200 with data true counts as unlocked. Any other answer leaves the
                // popup shown until the next resume checks again.
                if (t.getCode() == 200) {
                    if (t.data) {
                        dismissAllowingStateLoss()
                        // 如果是4号弹窗会跳到离线页面
                        if (umengButtonKey == "Pop_up4_button") {
                            // 友盟 离线缓存
                            MobclickAgent.onEvent(activity, "uchuancun")
                            val page = Intent(activity, OfflineCacheActivity::class.java)
                            startActivity(page)
                        }
                    }
                }
                // Once an answer has been handled, the subscription is released and the field is
                // cleared.
                if (null != disposable) {
                    if (!disposable!!.isDisposed) {
                        disposable!!.dispose()
                    }
                    disposable = null
                }
            }
        }, Consumer { it.printStackTrace() })
    }


    /**
     * Analytics key for the button. It also selects the offline cache jump, which happens only for
     * "Pop_up4_button".
     */
    private var umengButtonKey: String? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // An unlock answer still on its way is not handled once the popup is gone.
        disposable?.dispose()
        // The view is still set here; it is cleared once onDestroyView returns.
        if (view?.findViewById<LottieAnimationView>(R.id.tv_care_btn)?.isAnimating == true) {
            view?.findViewById<LottieAnimationView>(R.id.tv_care_btn)?.pauseAnimation()
            view?.findViewById<LottieAnimationView>(R.id.tv_care_btn)?.cancelAnimation()
        }
    }

}
