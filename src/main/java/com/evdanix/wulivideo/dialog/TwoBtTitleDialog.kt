/*
 * Builds a confirm dialog: chained setters fill fields before it is shown, and onCreateView builds
 * the view from them. newInstance stores gravity and the touch-outside flag in the arguments,
 * which onStart applies to the window through requireArguments, so instances are expected to come
 * from newInstance. The left button only dismisses. The right button dismisses and then calls its
 * listener.
 */
package com.evdanix.wulivideo.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.evdanix.tool_core.base.listener.OnDialogClickListener
import duia.duiaapp.wulivideo.R

/** A title with a left (cancel) and a right (confirm) button; the right one runs its listener. */
class TwoBtTitleDialog : DialogFragment() {
    private var dialogType = 0
    private var title: String? = null
    private var leftText = "取消"
    private var rightText: String? = null
    private var rightTextColor = 0
    private var rightClickListener: OnDialogClickListener? = null

    /** 3: the no-Wi-Fi warning, whose confirm button reads "继续播放". */
    fun setDialogType(type: Int) = apply { dialogType = type }
    fun setTitle(title: String) = apply { this.title = title }
    fun setLeftText(text: String) = apply { leftText = text }
    fun setRightText(text: String) = apply { rightText = text }
    /**
     * Takes a color resource id, not a color value; 0 keeps the layout's own color.
     */
    fun setConfirmTextColor(colorRes: Int) = apply { rightTextColor = colorRes }
    fun setRightClickListener(listener: OnDialogClickListener?) = apply { rightClickListener = listener }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.tp_dialog_two_bt_title, container, false)
        view.findViewById<TextView>(R.id.tp_dialog_title).text = title
        view.findViewById<TextView>(R.id.tp_dialog_left).apply {
            text = leftText
            setOnClickListener { dismiss() }
        }
        view.findViewById<TextView>(R.id.tp_dialog_right).apply {
            // An explicit right text wins; otherwise type 3 shows "继续播放" and any other type "确定".
            text = rightText ?: if (dialogType == 3) "继续播放" else "确定"
            if (rightTextColor != 0) setTextColor(ContextCompat.getColor(context, rightTextColor))
            setOnClickListener {
                // Dismissal comes first, so the listener runs while the dialog is already closing.
                dismiss()
                rightClickListener?.onClick(it)
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // A missing "outside" key reads false, and a missing gravity falls back to CENTER.
        dialog?.setCanceledOnTouchOutside(requireArguments().getBoolean("outside"))
        dialog?.window?.setGravity(requireArguments().getInt("gravity", Gravity.CENTER))
        // A transparent window background lets the layout's own shape show in place of the default
        // dialog frame.
        dialog?.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(Color.TRANSPARENT))
    }

    companion object {
        @JvmStatic
        fun newInstance(cancelable: Boolean, cancelOnTouchOutside: Boolean, gravity: Int) = TwoBtTitleDialog().apply {
            isCancelable = cancelable
            arguments = Bundle().apply { putInt("gravity", gravity); putBoolean("outside", cancelOnTouchOutside) }
        }
    }
}
