/*
 * Configures a TextLinesDialog with a single title line and one button, whose text and listener
 * are set through chained setters before the dialog is shown.
 */
package com.evdanix.ai_class.dialog

import com.evdanix.tool_core.base.listener.DWClick

/** A title with one button, which closes the dialog and tells its listener. */
class OneBtTitleDialog : TextLinesDialog() {

    private var btnText = "确定"
    private var btnClickListener: DWClick? = null

    fun setTitleText(title: String) = apply { lines = listOf(title) }
    fun setBtnText(text: String) = apply { btnText = text }
    fun setBtnClickListener(listener: DWClick) = apply { btnClickListener = listener }

    override fun buttons(): List<Pair<String, () -> Unit>> = listOf(btnText to {
        dismiss()
        // This runs after dismiss, and the listener receives the decor view of the dialog's window
        // as the clicked view.
        btnClickListener?.onClick(requireDialog().window!!.decorView)
    })

    companion object {
        @JvmStatic
        fun getInstance(cancelable: Boolean, outsideCancelable: Boolean, gravity: Int) =
            OneBtTitleDialog().apply { place(cancelable, outsideCancelable, gravity) }
    }
}
