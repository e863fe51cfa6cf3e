/*
 * Key listener that reports every key event as unhandled, so the dialog's default key handling
 * still applies.
 */
package com.android.duia.courses.ui.livetips

import android.content.DialogInterface
import android.view.KeyEvent

internal object NoOpKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        return false
    }
}
