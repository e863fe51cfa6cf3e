/*
 * A Runnable that, when run, casts the fragment's parent to CoursesMainFragment and selects its
 * tab by label.
 */
package com.android.duia.courses.ui

import android.content.Context
import com.android.duia.courses.model.GoodsBean

internal class DelayedClassTabSwitcher(private val context : Context, private val fragment : SpecialSystemCoursesFragment, private val bean: GoodsBean): Runnable {
	override fun run() {
		val coursesMainFragment = fragment.parentFragment as CoursesMainFragment
		coursesMainFragment.selectTab("我的班级")
	}

}
