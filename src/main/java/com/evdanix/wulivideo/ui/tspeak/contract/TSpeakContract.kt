/*
 * Holds the two views that TSpeakPresenter drives. IView is a paged feed with refresh, load more,
 * empty and error states, and share counts updated by row position. TSpeakView is the single-video
 * page's praise, collect and share results. The presenter holds only one of them, so any call
 * meant for the other kind is dropped.
 */
package com.evdanix.wulivideo.ui.tspeak.contract

import com.evdanix.wulivideo.entity.CategoryEntity
import com.evdanix.wulivideo.entity.TSpeakEntity

interface TSpeakContract {
    /** The feed list. */
    interface IView {
        fun showList(mList: List<TSpeakEntity>)
        fun appendList(mList: List<TSpeakEntity>)
        fun showCategories(mCategoryList: List<CategoryEntity>)
        fun getItemCount(): Int
        fun setRefreshing(refreshing: Boolean)
        fun setLoadMoreEnabled(enabled: Boolean)
        fun setRefreshEnabled(enabled: Boolean)
        fun showContent()
        fun showError()
        fun showEmptyState()
        fun resetLoadState()
        /**
         * The presenter passes type 1 after a counted share, with the feed row position it was
         * given.
         */
        fun updateShareCount(videoId: String, type: Int, position: Int)
        /**
         * True when a page returned fewer than PAGE_SIZE (10) items.
         */
        fun setNoMoreData(noMoreData: Boolean)
        fun releaseVideo()
        fun isUserVisible(): Boolean
    }

    /** The single-video page. */
    interface TSpeakView {
        fun setShareCount(shareCount: Int)
        fun onCollectChanged(userCollectId: Int)
        fun onPraiseChanged(userRegisterPraiseId: Int, allPraise: Int)
        fun showToast(string: String)
        fun showMessage(string: String)
    }
}
