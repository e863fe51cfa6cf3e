/*
 * Checks each inserted piece of text: if it holds a newline, it returns the piece with every
 * newline removed; otherwise it returns null, so the input stays as typed.
 */
package com.evdanix.wulivideo.helper

import android.text.InputFilter
import android.text.Spanned

/** Keeps line breaks out of the search box. */
class SearchInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val text = source.subSequence(start, end).toString()
        return if (text.contains('\n')) text.replace("\n", "") else null
    }
}
