package com.gridviewpager;

import com.evdanix.qbank.bean.home.HomeModelInfoEntity;

/**
 * Stand-in for the GridViewPager library (a paged grid of icons), which no registry here serves.
 * Only the click-listener type that the question-bank home names.
 */
public class GridViewPager {

    public interface OnModelClickListener {
        void onModelClick(int pageIndex, int itemIndex, HomeModelInfoEntity modelinfo);
    }
}
