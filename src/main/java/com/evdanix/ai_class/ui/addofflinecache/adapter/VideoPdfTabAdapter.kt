/*
 * Supplies two tabs, video then PDF, as plain centred TextViews. Each tab is backed by a
 * VideoPdfCacheFragment whose mode comes from downType and the tab position.
 */
package com.evdanix.ai_class.ui.addofflinecache.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.evdanix.ai_class.ui.addofflinecache.view.VideoPdfCacheFragment
import com.shizhefei.view.indicator.IndicatorViewPager

/** The video and PDF tabs: course rows (modes 1, 2) for downType 1, teacher dialogue rows (3, 4) for 2. */
class VideoPdfTabAdapter(fm: FragmentManager, private val context: Context, private val downType: Int) :
    IndicatorViewPager.IndicatorFragmentPagerAdapter(fm) {

    override fun getCount() = 2

    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup?): View =
        (convertView as TextView?) ?: TextView(context).apply {
            gravity = Gravity.CENTER
            text = if (position == 0) "视频" else "PDF"
        }

    /**
     * The mode is a base plus the position: downType 2 gives 3 for video and 4 for PDF, and any
     * other downType gives 1 and 2.
     */
    override fun getFragmentForPage(position: Int): Fragment =
        VideoPdfCacheFragment.newInstance((if (downType == 2) 3 else 1) + position)
}
