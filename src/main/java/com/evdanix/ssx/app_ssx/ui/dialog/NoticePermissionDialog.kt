/*
 * Shows a bottom sheet asking the user to turn on notifications, with a close icon and a button
 * that opens the system permission settings through NoticePermissionUtils. The sub-title is built
 * as a spannable so that part of it can be recoloured. The style is applied in onCreate and the
 * dim is cleared in onStart. show skips adding a second copy when one is already added or tagged.
 */
package com.evdanix.ssx.app_ssx.ui.dialog

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.lib_common.utils.NoticePermissionUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * @Description 通知权限弹窗
 */
class NoticePermissionDialog : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With attachToRoot set to false, the layout comes back unattached and the dialog fragment
        // attaches it itself.
        return inflater.inflate(R.layout.ssx_dialog_notice_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //关闭弹窗
        requireView().findViewById<ImageView>(R.id.ssx_tv_close).setOnClickListener {
            dismiss()
        }
        //打开权限
        requireView().findViewById<TextView>(R.id.ssx_tv_open_permission).setOnClickListener {
            NoticePermissionUtils.openPermissionSetting(context)
            // The sheet dismisses right after the settings screen is requested; it does not wait
            // for the user to grant anything.
            dismiss()
        }
        var string =
            SpannableStringBuilder("及时为你推送课程提醒、知识干货、图书福利、重要通知")
        // Colours characters 0 up to 6, with the end exclusive, so the first six characters take
        // the gray colour. INCLUSIVE_INCLUSIVE only matters if text is later inserted at the span
        // edges.
        string.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.surface_gray_400)),
            0,
            6,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        requireView().findViewById<TextView>(R.id.tv_notice_sub_title).text = string
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setDimAmount(0.0f)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Returns early when this instance is already added or another fragment holds the same
        // tag, so only one copy is shown.
        if (isAdded || manager.findFragmentByTag(tag) != null) return
        super.show(manager, tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
