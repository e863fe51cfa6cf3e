/*
 * Reuses the two-button title layout as a one-button notice: it sets the success title, hides the
 * left button and makes the right button dismiss the dialog.
 */
package com.evdanix.wulivideo.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import duia.duiaapp.wulivideo.R

/** Told after a login from the video feed: the login succeeded. */
class ReceiveSuccessDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.tp_dialog_two_bt_title, container, false)
        view.findViewById<TextView>(R.id.tp_dialog_title).text = "登录成功"
        // With the left button gone, the right button (or a normal cancel) is the only way to
        // close it.
        view.findViewById<View>(R.id.tp_dialog_left).visibility = View.GONE
        view.findViewById<TextView>(R.id.tp_dialog_right).apply {
            text = "知道了"
            setOnClickListener { dismiss() }
        }
        return view
    }

    companion object {
        @JvmStatic fun newInstance() = ReceiveSuccessDialog()
    }
}
