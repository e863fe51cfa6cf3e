/*
 * Configures a TextLinesDialog with one content line and a left and right button, all set through
 * chained setters that return the dialog. The right button does not dismiss, so its listener has
 * to close the dialog when that is wanted.
 */
package com.evdanix.ai_class.dialog

import androidx.annotation.ColorRes
import com.evdanix.tool_core.base.listener.ViewClickListener

/** A text with two buttons: the left one closes the dialog, the right one tells its listener. */
class TwoBtContentDialog : TextLinesDialog() {

    private var leftText = "取消"
    private var rightText = "确定"
    private var rightColor = 0
    private var rightClickListener: ViewClickListener? = null

    fun setContent(content: String) = apply { lines = listOf(content) }
    fun setLeftText(text: String) = apply { leftText = text }
    fun setRightText(text: String) = apply { rightText = text }
    fun setRightColor(@ColorRes color: Int) = apply { rightColor = color }
    fun setOnRightClickListener(listener: ViewClickListener) = apply { rightClickListener = listener }

    /**
     * The right listener receives the fragment's view, and TextLinesDialog builds its content in
     * onCreateDialog without an onCreateView.
     */
    override fun buttons(): List<Pair<String, () -> Unit>> = listOf(leftText to { dismiss() }, rightText to { rightClickListener?.onClick(view) })

    /**
     * Colours are matched by label text, so if leftText equals rightText both buttons get
     * rightColor.
     */
    override fun buttonColor(label: String) = if (label == rightText) rightColor else 0

    companion object {
        @JvmStatic
        fun getInstance(cancelable: Boolean, outsideCancelable: Boolean, gravity: Int) =
            TwoBtContentDialog().apply { place(cancelable, outsideCancelable, gravity) }
    }
}
