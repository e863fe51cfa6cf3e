/*
 * Shows a bottom sheet with a close icon and one action button, which either routes elsewhere or
 * copies an ID to the clipboard and then tries to launch another app. The style is set in onCreate
 * before the dialog is built, and the dim is cleared in onStart once the window exists. Click
 * listeners are wired in onViewCreated, and both action paths end by dismissing the sheet. show
 * refuses to add a second copy while one is already present.
 */
package com.evdanix.ssx.app_ssx.ui.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.app_ssx.helper.RouteNavigator
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import duia.duiaapp.login.core.config.AppInfoUtils

class FocusOnWxDialog : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it sits in onCreate
        // rather than in a later callback.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ssx_dialog_focus_on_wx, container)
    }

    override fun onStart() {
        super.onStart()
        // The window only exists once the dialog has started, so the dim is changed here; 0.0f
        // leaves the screen behind the sheet undimmed.
        dialog?.window?.setDimAmount(0.0f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        //复制微信并跳转微信
        requireView().findViewById<TextView>(R.id.tv_focus_on).setOnClickListener {
            // For the listed build types the click goes to RouteNavigator with code 22, and no
            // clipboard copy or app launch happens; every other build type takes the clipboard
            // path.
            when (AppInfoUtils.currentBuildType) {
                2, 3, 8, 13, 44, 16, 17 -> RouteNavigator.navigate(requireActivity(), 22)
                else -> {
                    //剪切板Manager
                    val manager: ClipboardManager =
                        requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // 将文本内容放到系统剪切板里。
                    manager.setText(resources.getString(R.string.wx_wxid))
                    // 获取复制、剪切的文本内容
                    manager.text
                    // The clipboard write happens before this try, so the text stays copied even
                    // if the launch below fails.
                    try {
                        val intent = Intent()
                        val cmp = ComponentName(
                            "com.tencent.mm",
                            "com.tencent.mm.ui.LauncherUI"
                        )
                        intent.action = Intent.ACTION_MAIN
                        intent.addCategory(Intent.CATEGORY_LAUNCHER)
                        // NEW_TASK starts the target app in its own task rather than on top of
                        // this app's back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.component = cmp
                        Toast.makeText(
                            requireActivity().applicationContext,
                            "微信号已复制，粘贴即可",
                            Toast.LENGTH_SHORT
                        ).show()
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // startActivity throws ActivityNotFoundException when the explicit
                        // component is not installed; only that exception is caught here.
                        Toast.makeText(
                            requireActivity().applicationContext,
                            "请先安装微信",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            // This runs after either branch, including a failed launch, so the sheet closes after
            // every tap on the action button.
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * 防止同时弹出多个dialog
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // isAdded covers this instance already being shown, and findFragmentByTag covers another
        // instance added under the same tag; in either case the call returns without showing, so
        // repeated taps add at most one sheet per tag.
        if (isAdded || manager.findFragmentByTag(tag) != null) return

        super.show(manager, tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
