package com.evdanix.ai_class.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.evdanix.ai_class.ui_new.list.QbankListActivity

/** The more menu of a class's wrong questions: export (when offered) and clear all. */
class QbankListMorePop(private val activity: QbankListActivity) : PopupWindow(LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL },
    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    private val export = item("导出错题") { activity.enterExportMode() }

    init {
        item("清空错题") { activity.showClearDialog() }
        isOutsideTouchable = true
    }

    private fun item(label: String, action: () -> Unit) = TextView(activity).apply {
        text = label
        setPadding(36, 24, 36, 24)
        setOnClickListener {
            dismiss()
            action()
        }
        (contentView as LinearLayout).addView(this)
    }

    fun show(anchor: View, showExport: Boolean) {
        export.visibility = if (showExport) View.VISIBLE else View.GONE
        showAsDropDown(anchor)
    }
}
