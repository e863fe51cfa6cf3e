package com.evdanix.wulivideo.ui.tspeak

import androidx.viewpager.widget.ViewPager
import com.evdanix.wulivideo.ui.tspeak.adapter.TSpeakGroupAdapter
import duia.duiaapp.wulivideo.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GroupSelectListener(val pager: TSpeakViewPager )  :TSpeakGroupAdapter.OnGroupSelectListener {
    private var resetJob: Job? = null
    override fun onGroupSelected(position: Int) {
        // 点击tab时，禁止滑动的时候改变颜色
        pager.requireView().findViewById<ViewPager>(R.id.tp_home_vp).setCurrentItem(position, false)
        pager.groupAdapter?.setSelectedPosition(position)
        // Blocks onPageScrolled from re-syncing the tabs for 1000 ms after a tab click; the scope
        // coroutine then clears it. A newer click cancels the older timer and starts its own.
        pager.suppressTabSync = true
        resetJob?.cancel()
        resetJob = pager.scope.launch {
            delay(1000)
            pager.suppressTabSync = false
        }
    }

}
