/*
 * Builds a confirm dialog through chained setters that only store values. onCreate later inflates
 * the layout, copies the stored text into the views and wires the buttons, so text, type and
 * listener setters take effect only if called before the dialog is first shown. type chooses
 * either the single button or the left/right pair and hides the others. Every tap dismisses the
 * dialog first and then calls that button's listener, if one is set.
 */
package com.evdanix.qbank.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.evdanix.qbank.R

/**
 * The question bank's confirm dialog: a text with one button (type 0) or two (cancel/left and
 * confirm/right). Each button closes the dialog and then tells the listener.
 */
class ConfirmDialog(context: Context) : Dialog(context) {

    /** Told which of the two buttons was tapped: onCancel and onLeftClick, or onConfirm and onRightClick. */
    interface DialogButtonListener {
        /**
         * Empty default bodies let a listener override only what it needs: the left button calls
         * onCancel then onLeftClick, and the right calls onConfirm then onRightClick.
         */
        fun onCancel() {}
        fun onConfirm() {}
        fun onLeftClick() {}
        fun onRightClick() {}
    }

    /** Told when the single button was tapped. */
    interface DialogConfirmListener {
        fun onConfirm()
    }

    private var content: String? = null
    /**
     * Any value other than 0 means two buttons, so the default shows the pair.
     */
    private var type = 2
    private var leftText = "取消"
    private var rightText = "确定"
    private var singleText = "确定"
    private var buttonListener: DialogButtonListener? = null
    private var singleListener: DialogConfirmListener? = null

    fun setContent(text: String) = apply { content = text }

    fun setContentText(text: String) = setContent(text)

    /** 0: one button; otherwise two. */
    fun setType(type: Int) = apply { this.type = type }

    /**
     * A count of 1 gives type 0 (one button); any other count, 0 or 3 included, gives type 2.
     */
    fun setButtonCount(count: Int) = setType(if (count == 1) 0 else 2)

    fun setLeftButtonText(text: String) = apply { leftText = text }

    fun setCancelText(text: String) = setLeftButtonText(text)

    fun setRightButtonText(text: String) = apply { rightText = text }

    fun setConfirmText(text: String) = setRightButtonText(text)

    fun setSingleButtonText(text: String) = apply { singleText = text }

    fun setOutsideCancelable(cancelable: Boolean) = apply { setCanceledOnTouchOutside(cancelable) }

    /**
     * Unlike setOutsideCancelable, passing false here also stops the back key from closing the
     * dialog.
     */
    fun setCancelEnabled(enabled: Boolean) = apply {
        setCancelable(enabled)
        setCanceledOnTouchOutside(enabled)
    }

    fun setButtonListener(listener: DialogButtonListener) = apply { buttonListener = listener }

    fun setOnButtonClickListener(listener: DialogButtonListener) = setButtonListener(listener)

    fun setSingleButtonListener(listener: DialogConfirmListener) = apply { singleListener = listener }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nqbank_dialog_confirm)
        findViewById<TextView>(R.id.nqbank_dialog_content).text = content
        val left = findViewById<TextView>(R.id.nqbank_dialog_left)
        val right = findViewById<TextView>(R.id.nqbank_dialog_right)
        val single = findViewById<TextView>(R.id.nqbank_dialog_single)
        left.text = leftText
        right.text = rightText
        single.text = singleText
        // Only type 0 gives one button; the right button copies the left's visibility so the pair
        // always shows or hides together.
        val twoButtons = type != 0
        left.visibility = if (twoButtons) View.VISIBLE else View.GONE
        right.visibility = left.visibility
        single.visibility = if (twoButtons) View.GONE else View.VISIBLE
        left.setOnClickListener {
            // The dialog closes on every tap, whatever the listener does; with no listener set,
            // the tap only closes it.
            dismiss()
            buttonListener?.onCancel()
            buttonListener?.onLeftClick()
        }
        right.setOnClickListener {
            dismiss()
            buttonListener?.onConfirm()
            buttonListener?.onRightClick()
        }
        single.setOnClickListener {
            dismiss()
            singleListener?.onConfirm()
        }
    }
}
