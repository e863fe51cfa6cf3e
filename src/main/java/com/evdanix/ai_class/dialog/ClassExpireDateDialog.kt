/*
 * Shows the class name, end date and remaining period as lines, with one button that closes the
 * dialog.
 */
package com.evdanix.ai_class.dialog

/** A class's live-course end date and service period. */
class ClassExpireDateDialog : TextLinesDialog() {

    fun setDateInfo(endDateInfo: String, restDateInfo: String, className: String) {
        // Empty strings are dropped, so a missing name or date leaves no blank line.
        lines = listOf(className, endDateInfo, restDateInfo).filter { it.isNotEmpty() }
    }

    override fun buttons() = listOf("知道了" to { dismiss() })

    companion object {
        @JvmStatic
        fun newInstance() = ClassExpireDateDialog()
    }
}
