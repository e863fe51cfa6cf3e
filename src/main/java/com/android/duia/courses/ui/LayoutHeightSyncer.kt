/*
 * When run, copies the view's current height into the given params and reassigns them to the
 * layout.
 */
package com.android.duia.courses.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

internal class LayoutHeightSyncer(private val params: ConstraintLayout.LayoutParams, private val view: View, private val layout: ConstraintLayout) : Runnable{
	override fun run() {
		params.height = view.height
		layout.layoutParams = params

	}

}
