package com.evdanix.ai_class.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/** A dialog of text lines (kept in its arguments) and, when buttons are given, a row of buttons. */
open class TextLinesDialog : DialogFragment() {

    protected var lines: List<String>
        get() = arguments?.getStringArrayList("lines") ?: emptyList()
        set(value) {
            (arguments ?: Bundle().also { arguments = it }).putStringArrayList("lines", ArrayList(value))
        }

    /** Buttons under the lines: text and what a tap does. */
    protected open fun buttons(): List<Pair<String, () -> Unit>> = emptyList()

    /** What a tap on the line at index does; null for nothing. */
    protected open fun lineClick(index: Int): (() -> Unit)? = null

    /** The colour resource of the button labelled label; 0 keeps the default. */
    protected open fun buttonColor(label: String): Int = 0

    private var layout: LinearLayout? = null
    private var outsideCancelable = true
    private var windowGravity = Gravity.CENTER

    /** Whether back and a touch outside close the dialog, and where it sits. */
    protected fun place(cancelable: Boolean, outsideCancelable: Boolean, gravity: Int) {
        isCancelable = cancelable
        this.outsideCancelable = outsideCancelable
        windowGravity = gravity
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        layout = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 48, 48, 48) }
        refresh()
        return Dialog(requireContext()).apply {
            setContentView(layout!!)
            setCanceledOnTouchOutside(outsideCancelable)
            window?.setGravity(windowGravity)
        }
    }

    /** Shows the current lines and buttons. */
    protected fun refresh() {
        val layout = layout ?: return
        layout.removeAllViews()
        lines.forEachIndexed { i, line ->
            layout.addView(TextView(requireContext()).apply { text = line; lineClick(i)?.let { click -> setOnClickListener { click() } } })
        }
        val row = LinearLayout(requireContext()).apply { gravity = Gravity.END }
        buttons().forEach { (label, action) ->
            row.addView(TextView(requireContext()).apply { text = label; setPadding(24, 24, 24, 24); setOnClickListener { action() }
                if (buttonColor(label) != 0) setTextColor(requireContext().getColor(buttonColor(label)))
            })
        }
        layout.addView(row)
    }
}
