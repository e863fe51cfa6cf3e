/*
 * Declares a home-page class holding a nested grid-pager listener that receives the page index,
 * item index and model info of a clicked item.
 */
package com.evdanix.qbank.ui.home

import com.evdanix.qbank.bean.home.HomeModelInfoEntity
import com.gridviewpager.GridViewPager

/**
 * 描 述：首页
 */
internal class QbankHomeFragment  {
    class ModelClickListener : GridViewPager.OnModelClickListener {
        override fun onModelClick(pageIndex: Int, itemIndex: Int, modelinfo: HomeModelInfoEntity) {

        }
    }

}
