/*
 * Inflates the more menu once and wires each item to close the popup and then call the matching
 * activity action. The caller decides on each showing whether the export item appears. Making the
 * popup focusable and outside-touchable lets a tap outside it or the back key dismiss the menu.
 */
package com.evdanix.qbank.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.evdanix.qbank.R
import com.evdanix.qbank.ui.wrongset.QbankWrongTopicSetActivity

/** The more menu of the wrong-question set: export as PDF (when offered), edit, clear all. */
class QbankWrongMorePopupWindow(private val activity: QbankWrongTopicSetActivity) : PopupWindow(
        LayoutInflater.from(activity).inflate(R.layout.nqbank_pop_wrong_more, null),
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    private val export: TextView = contentView.findViewById(R.id.nqbank_pop_wrong_export)

    init {
        isOutsideTouchable = true
        export.setOnClickListener {
            dismiss()
            activity.startExport()
        }
        contentView.findViewById<View>(R.id.nqbank_pop_wrong_edit).setOnClickListener {
            dismiss()
            activity.enterEditMode()
        }
        contentView.findViewById<View>(R.id.nqbank_pop_wrong_clear).setOnClickListener {
            dismiss()
            activity.showClearWrongDialog()
        }
    }

    fun showPopMenu(anchor: View, showExport: Boolean) {
        // The content view is reused, so visibility is set before every show; otherwise it would
        // keep the previous call's state.
        export.visibility = if (showExport) View.VISIBLE else View.GONE
        showAsDropDown(anchor)
    }
}
