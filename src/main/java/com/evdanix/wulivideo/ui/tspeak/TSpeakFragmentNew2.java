/*
 * Shows a vertically scrolling feed of short videos and handles its playback, full-screen mode,
 * comments, praise, collecting and sharing. A TSpeakPresenter fetches the data and calls back
 * through the TSpeakContract.IView methods to fill or append the TSpeakAdapter and to set the
 * loading, empty, error and pull states. The first load waits until the fragment is both resumed
 * and visible, and happens once per instance. When a search-result pack arrives in the arguments,
 * the list comes from that pack and pull-to-refresh and load-more stay off. The comment dialog's
 * callbacks act on the row recorded by the last onCommentReply or onCommentsToggle call.
 */
package com.evdanix.wulivideo.ui.tspeak;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evdanix.account.LoginState;
import com.evdanix.library.share.ShareHelper;
import com.evdanix.library.share.selfshare.ShareCallback;
import com.evdanix.library.share.selfshare.ShareConstants;
import com.evdanix.library.share.selfshare.ShareParamsBuilder;
import com.evdanix.library.share.selfshare.SharePlatformItem;
import com.evdanix.library.utils.NetworkUtils;
import com.evdanix.module_frame.wulivideo.IFullScreenVideoViewGet;
import com.evdanix.module_frame.wulivideo.TSpeakExportHelper;
import com.evdanix.module_frame.wulivideo.TSpeakViewControlEvent;
import com.evdanix.onlineconfig.api.OnlineConfig;
import com.evdanix.puwmanager.PuwManager;
import com.evdanix.tool_core.api.ReuseCoreApi;
import com.evdanix.tool_core.base.DFragment;
import com.evdanix.tool_core.helper.ApplicationHelper;
import com.evdanix.tool_core.helper.EventBusHelper;
import com.evdanix.tool_core.helper.ToastHelper;
import com.evdanix.tool_core.utils.ListUtils;
import com.evdanix.tool_core.view.ProgressFrameLayout;
import com.evdanix.wulivideo.core.event.ShareEvent;
import com.evdanix.wulivideo.core.helper.CommentCache;
import com.evdanix.wulivideo.core.helper.PraiseStore;
import com.evdanix.wulivideo.core.manager.TSpeakPlayerManager;
import com.evdanix.wulivideo.core.view.CustomLinearLayoutManager;
import com.evdanix.wulivideo.core.view.EasyTransitionOptions4View;
import com.evdanix.wulivideo.core.view.FullScreenVideoView;
import com.evdanix.wulivideo.core.view.ShortVideoView;
import com.evdanix.wulivideo.core.view.VideoControlRecyclerView;
import com.evdanix.wulivideo.core.view.ViewTransitionHelper;
import com.evdanix.wulivideo.dialog.ReceiveSuccessDialog;
import com.evdanix.wulivideo.dialog.RemarkBottomSheetDialogFragment;
import com.evdanix.wulivideo.dialog.TwoBtTitleDialog;
import com.evdanix.wulivideo.entity.CategoryEntity;
import com.evdanix.wulivideo.entity.ShiShouCollectRefresh;
import com.evdanix.wulivideo.entity.TSpeakEntity;
import com.evdanix.wulivideo.entity.TSpeakEntityPack;
import com.evdanix.wulivideo.entity.TSpeakRemarkEntity;
import com.evdanix.wulivideo.helper.LoginHelper;
import com.evdanix.wulivideo.helper.ScrollListenerHelper;
import com.evdanix.wulivideo.helper.SmallVideoHelper;
import com.evdanix.wulivideo.ui.tspeak.adapter.NTspeakHomeCommentAdapter;
import com.evdanix.wulivideo.ui.tspeak.adapter.TSpeakAdapter;
import com.evdanix.wulivideo.ui.tspeak.adapter.TSpeakRemarkAdapter;
import com.evdanix.wulivideo.ui.tspeak.contract.TSpeakContract;
import com.evdanix.wulivideo.ui.tspeak.listener.TSpeakViewControl;
import com.evdanix.wulivideo.ui.tspeak.presenter.TSpeakPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import duia.duiaapp.wulivideo.R;

public class TSpeakFragmentNew2 extends DFragment implements TSpeakContract.IView, TSpeakAdapter.OnItemActionListener {

    private ProgressFrameLayout progressLayout;
    private VideoControlRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TSpeakAdapter adapter;
    private TSpeakPresenter presenter;
    private CustomLinearLayoutManager layoutManager;
    private FullScreenVideoView fullScreenView;
    /**
     * Taken once from adapter.getEntities() in initDataAfterView. shareEvent searches it by video
     * id, and the share callback checks positions against its size.
     */
    private List<TSpeakEntity> entities;
    /**
     * Passed to the error view, so a tap retries with refresh(true). Pull-to-refresh and the
     * collect-refresh event call refresh(false) instead.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            presenter.refresh(true);
        }
    };

    /**
     * Set to true when the first load starts and never cleared, so loadDataIfReady asks the
     * presenter for data at most once per fragment instance.
     */
    private boolean dataLoaded = false;
    /**
     * Starts true, so a fragment that never gets setUserVisibleHint still loads on its first
     * onResume.
     */
    private boolean userVisible = true;
    private boolean resumed = false;
    /**
     * Set by the ShiShouCollectRefresh handler and cleared by the next showList.
     */
    private boolean refreshPending = false;

    /**
     * A non-null value puts the fragment in search-result mode, with refresh and load-more
     * disabled wherever the pull states are set.
     */
    TSpeakEntityPack entityPack;

    @Override
    public int getCreateViewLayoutId() {
        return R.layout.tp_fragment_tspeak_new2;
    }

    @Override
    public void initDataBeforeView() {
        // Needs a non-null arguments bundle. If "searchList" is absent, the pack is null and the
        // normal feed is used; the id defaults to 0.
        entityPack = (TSpeakEntityPack) getArguments().getSerializable("searchList");
        int id = getArguments().getInt("id", 0);
        // The presenter is built before any view exists, and its id and pack fields are set
        // directly on it.
        presenter = new TSpeakPresenter(this, activity);
        presenter.id = id;
        presenter.entityPack = entityPack;
        layoutManager = new CustomLinearLayoutManager(activity);
    }

    @Override
    public void findView(View view, Bundle savedInstanceState) {
        progressLayout = (ProgressFrameLayout) FBIF(R.id.tspeak_pfl);
        recyclerView = (VideoControlRecyclerView) FBIF(R.id.tspeak_rv);
        refreshLayout = (SmartRefreshLayout) FBIF(R.id.tspeak_refresh_srl);
        Log.e("TSpeakFragmentNew2", ">>>getClassName>>>>>>" + getContext().getClass().getName());
        // The shared full-screen player view stays hidden until onVideoDetach switches a row into
        // full screen.
        fullScreenView = (FullScreenVideoView) TSpeakExportHelper.getInstance().getFullScreenVideoView(getContext());
        fullScreenView.bindActivity(getActivity());
        fullScreenView.setVisibility(View.GONE);
    }

    @Override
    public void initDataAfterView() {
        // initListener attaches listeners to remarkDialog and adapter, so it relies on this method
        // having created them first.
        remarkDialog = new RemarkBottomSheetDialogFragment();
        titleDialog = TwoBtTitleDialog.newInstance(true, false, Gravity.CENTER);
        adapter = new TSpeakAdapter(activity, recyclerView.getVideoControlHelper(), presenter, getFragmentManager());
        entities = adapter.getEntities();
        recyclerView.setAdapter(adapter);
        recyclerView.init();
        // setUserVisibleHint skips the recycler while it is null, so the hint is copied here once
        // the recycler exists.
        recyclerView.setUserVisibleHint(getUserVisibleHint());
        //传入了搜索结果列表
        if (presenter.entityPack != null) {
            presenter.loadFromPack();
            if (entityPack != null && entityPack.getVideos().size() > 0) {

                // Sort mode 1 applies only when the pack really holds videos. An empty pack still
                // loads through loadFromPack but keeps the default mode.
                adapter.setSortMode(1);
            }
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        recyclerView.setLayoutManager(layoutManager);
        // Reports the scroll direction and whether the list is at its top. Inside
        // SearchTspActivity it also fades the iv_switch button after about 100 px of travel in one
        // direction. For example, dy values of 40, 40 and 30 add up to 110, so the button fades
        // out. Any upward move resets the downward total, and the reverse is also true.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            boolean isScrolling = false;
            int scrollDownDistance = 0;
            int scrollUpDistance = 0;
            // Blocks a second fade while one is running. It is cleared in onAnimationEnd. The
            // totals are not reset after a fade, so further travel in the same direction starts
            // the fade again once the last one has ended.
            boolean switchAnimating = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Set on any state change, idle included, and never set back to false.
                isScrolling = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reports 2 for downward movement after a scroll state change, and 1 for upward or
                // zero movement.
                ScrollListenerHelper.instance.getHelper().setScrollState(dy > 0 && isScrolling ? 2 : 1);
                // canScrollVertically(-1) is false only when nothing is left above, so the
                // listener gets true at the top of the list.
                if (viewControlListener != null) viewControlListener.onTopChanged(!recyclerView.canScrollVertically(-1));
                // Any exception from the activity and view lookups is caught and ignored, so the
                // scroll callback always returns normally.
                try {
                    if (getActivity() instanceof SearchTspActivity) {
                        if (dy > 0) {
                            scrollUpDistance = 0;
                            scrollDownDistance += dy;
                            if (scrollDownDistance > 100) {
                                if (switchAnimating) return;
                                switchAnimating = true;
                                getActivity().findViewById(R.id.iv_switch).animate().alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        switchAnimating = false;
                                        getActivity().findViewById(R.id.iv_switch).setVisibility(View.GONE);
                                    }
                                });
                            }
                        } else if (dy < 0) {
                            scrollDownDistance = 0;
                            // Upward dy is negative, so this total falls and is compared with
                            // -100.
                            scrollUpDistance += dy;
                            if (scrollUpDistance < -100) {
                                if (switchAnimating) return;
                                switchAnimating = true;
                                getActivity().findViewById(R.id.iv_switch).animate().alpha(1f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        switchAnimating = false;
                                        getActivity().findViewById(R.id.iv_switch).setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // The loading view stays until the presenter calls showContent, showError or
        // showEmptyState.
        progressLayout.showLoading();

    }

    TwoBtTitleDialog titleDialog;

    @Override
    public void initListener() {
        // Search mode turns off both pull gestures here. resetLoadState and the full-screen exit
        // path apply the same rule again.
        if (entityPack != null) {
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
        }
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                presenter.loadMore();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                presenter.refresh(false);
            }
        });

        adapter.setListener(this);
        // Reads commentAdapter, itemPosition and currentVideoId, which were stored when the dialog
        // was opened. The new comment is taken as entry 0 of the CommentCache list for
        // currentVideoId. If the row had no preview comments, a new one-item list is set and the
        // row's comment views are shown when the row is on screen. Otherwise the comment is put at
        // the head of the list.
        remarkDialog.setOnCommentSendListener(new RemarkBottomSheetDialogFragment.OnCommentSendListener() {
            //发表评论成功
            @Override
            public void onCommentSend(int type, TSpeakRemarkAdapter remarkAdapter) {
                if (commentAdapter.getComments() == null || commentAdapter.getComments().isEmpty()) {
                    ArrayList<TSpeakRemarkEntity.CommentsBean> list = new ArrayList<>();
                    list.add(CommentCache.getInstance().getComments(currentVideoId).get(0));
                    commentAdapter.setComments(list);
                    RecyclerView.ViewHolder holderBase = recyclerView.findViewHolderForAdapterPosition(itemPosition);
                    if (holderBase != null && holderBase instanceof TSpeakAdapter.ViewHolder) {
                        TSpeakAdapter.ViewHolder holder = (TSpeakAdapter.ViewHolder) holderBase;
                        holder.commentList.setVisibility(View.VISIBLE);
                        holder.commentLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    commentAdapter.getComments().add(0, CommentCache.getInstance().getComments(currentVideoId).get(0));
                }
                commentAdapter.notifyDataSetChanged();
                commentAdapter.updateFooter();
                updateCommentCount(1, itemPosition);
            }
        });
        // Finds the matching comment id by scanning the whole preview list without stopping, so
        // the last match is the one removed.
        remarkDialog.setOnCommentDeleteListener(new RemarkBottomSheetDialogFragment.OnCommentDeleteListener() {
            //删除评论成功
            @Override
            public void onCommentDelete(String videoId, String commentId, TSpeakRemarkEntity.CommentsBean commentUser, int type, TSpeakRemarkAdapter remarkAdapter) {
                List<TSpeakRemarkEntity.CommentsBean> list = commentAdapter.getComments();

                if (list != null) {
                    int deleteIndex = -1;

                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getId().equals(commentId))
                            deleteIndex = i;
                    }
                    if (deleteIndex != -1) {
                        commentAdapter.removeComment(deleteIndex);
                        // The empty-comment state appears when nothing is left, or when only the
                        // footer entry remains.
                        if (commentAdapter.getItemCount() == 0) {
                            commentAdapter.showEmptyComment(commentUser);
                        } else if (commentAdapter.getItemCount() == 1 && NTspeakHomeCommentAdapter.FOOTER.equals(commentAdapter.getComments().get(0).getId())) {
                            commentAdapter.showEmptyComment(commentUser);
                        }
                        commentAdapter.notifyDataSetChanged();
                    }
                }
                // The on-screen count drops by one whether or not the comment was found in this
                // preview list.
                updateCommentCount(-1, itemPosition);
            }
        });
        // For each matching comment, type 1 adds one to the praise count and any other type
        // subtracts one. The adapter is refreshed for every match.
        remarkDialog.setOnCommentPraiseListener(new RemarkBottomSheetDialogFragment.OnCommentPraiseListener() {
            @Override
            public void onCommentPraise(String videoId, String commentId, int type) {
                List<TSpeakRemarkEntity.CommentsBean> list = commentAdapter.getComments();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(commentId)) {
                        list.get(i).setPraiseStatus(type);
                        if (type == 1) {
                            list.get(i).setPraiseNum(list.get(i).getPraiseNum() + 1);
                        } else {
                            list.get(i).setPraiseNum(list.get(i).getPraiseNum() - 1);
                        }
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Stops the shared player, if one exists, before this feed resumes.
        if (TSpeakPlayerManager.getInstance().getPlayer() != null) {
            TSpeakPlayerManager.getInstance().stopPlayer();
        }
        resumed = true;
        loadDataIfReady();
    }

    /**
     * The presenter loads only when all three conditions hold. For example, resumed but not yet
     * visible does not load; the later setUserVisibleHint(true) triggers the load, and dataLoaded
     * stops a third call from loading again.
     */
    private void loadDataIfReady(){
        if (!dataLoaded && userVisible && resumed){
            dataLoaded = true;
            presenter.loadData();
        }
    }

    /**
     * Resumes the recycler only when refreshIfUserChanged returns false. When it returns true, the
     * recycler is left untouched.
     */
    public void resumeRecyclerView() {
        if (presenter != null && !presenter.refreshIfUserChanged()) {
            if (recyclerView != null) {
                Log.e(tag, "onResume rv");
                recyclerView.resume();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The lifecycle calls below check for null because the recycler may not have been found
        // yet.
        if (null != recyclerView) {
            recyclerView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != recyclerView) {
            recyclerView.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != recyclerView) {
            recyclerView.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter is released before the log line, and the fragment drops no other
            // references here.
            presenter.destroy();
        }
        Log.e(tag, "onDestroy");
    }

    /**
     * Runs on the main thread. Each handled action removes the sticky TSpeakViewControlEvent so it
     * is not delivered again. Events with other actions stay sticky.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(TSpeakViewControlEvent event) {
        if (event.action == TSpeakViewControlEvent.TSPEAK_ACTION_NOTIFY_LIST) {
            recyclerView.smoothScrollToPosition(0);
            // Scrolls to the top, then starts a refresh after a 500 ms delay.
            refreshLayout.autoRefresh(500);
            EventBusHelper.removeStickyEvent(TSpeakViewControlEvent.class);
        }else if (event.action == TSpeakViewControlEvent.TSPEAK_ACTION_SHOW_LOGIN_SUCCESS_DIALOG){
            showLoginSuccessDialog();
            EventBusHelper.removeStickyEvent(TSpeakViewControlEvent.class);
        }
    }

    public void showLoginSuccessDialog(){
        ReceiveSuccessDialog.newInstance().show(getChildFragmentManager(),null);
    }

    @Override
    public void showList(List<TSpeakEntity> mList) {
        // Releases the video helper before the adapter receives the new list.
        recyclerView.getVideoControlHelper().release();
        adapter.setEntities(mList);
        // refreshPending is set by the ShiShouCollectRefresh event: the list it reloads skips
        // scrollBy once.
        if (!refreshPending) {
            recyclerView.scrollBy(0, 0);
        } else {
            refreshPending = false;
        }
        // Playback starts only when the new list has items, so an empty result leaves nothing
        // playing.
        if (ListUtils.hasData(mList)) {
            recyclerView.playFirst();
        }
    }

    @Override
    @Deprecated
    public void showCategories(List<CategoryEntity> mCategoryList) {
    }

    @Override
    public void appendList(List<TSpeakEntity> mList) {
        adapter.appendEntities(mList);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Only the finished state is acted on. Both the refresh and the load-more spinners are
        // stopped, because the call does not say which one ran.
        if (!refreshing) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        refreshLayout.setEnableLoadMore(enabled);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnableRefresh(enabled);
    }

    @Override
    public void showContent() {
        progressLayout.showContent();
    }

    @Override
    public void showError() {
        // Also disables load-more; showContent does not turn it back on, but resetLoadState does.
        progressLayout.showError(clickListener);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void showEmptyState() {
        progressLayout.showEmpty();
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Returns to the loading view. Load-more is turned back on only outside search mode, and
     * refresh is left as it is in normal mode.
     */
    @Override
    public void resetLoadState() {
        progressLayout.showLoading();
        if (entityPack != null) {
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
    }

    @Override
    public void updateShareCount(String videoId, int type, int position) {
        // Updates the adapter data first. The visible row's text is then increased by one, and
        // that text must parse as an int.
        adapter.increaseShareCount(videoId, type);
        RecyclerView.ViewHolder holderBase = recyclerView.findViewHolderForAdapterPosition(position);
        if (holderBase != null && holderBase instanceof TSpeakAdapter.ViewHolder) {
            TSpeakAdapter.ViewHolder holder = (TSpeakAdapter.ViewHolder) holderBase;
            holder.shareText.setText("" + (Integer.parseInt(holder.shareText.getText().toString()) + 1));
        }
    }

    /**
     * change is +1 after a comment is sent and -1 after one is deleted. Only an on-screen row
     * changes, and its text must parse as an int.
     */
    public void updateCommentCount(int change, int position) {
        RecyclerView.ViewHolder holderBase = recyclerView.findViewHolderForAdapterPosition(position);
        if (holderBase != null && holderBase instanceof TSpeakAdapter.ViewHolder) {
            TSpeakAdapter.ViewHolder holder = (TSpeakAdapter.ViewHolder) holderBase;
            holder.commentText.setText("" + (Integer.parseInt(holder.commentText.getText().toString()) + change));
        }
    }


    /**
     * May be null. It is told when the list reaches or leaves its top and when full screen starts
     * or ends.
     */
    TSpeakViewControl.ViewControlListener viewControlListener;

    public void setViewControlListener(TSpeakViewControl.ViewControlListener viewControlListener) {
        this.viewControlListener = viewControlListener;
    }

    /**
     * Works as a toggle: if the full-screen view is showing, it exits. Otherwise it moves the
     * row's video view into the full-screen view with a transition that starts from the row's
     * tp_view_stance view. The exit listener reverses each step: it puts the video back in the
     * row's container, restores the recycler's helpers and pull states, and unfreezes the layout.
     */
    @Override
    public void onVideoDetach(final TSpeakAdapter.ViewHolder holder, String videoId, ShortVideoView videoView, final RelativeLayout container) {
        if (fullScreenView.getVisibility() == View.VISIBLE) {
            if (viewControlListener != null)
                viewControlListener.onFullScreenChanged(false);
            fullScreenView.exit();
        } else {
            if (viewControlListener != null)
                viewControlListener.onFullScreenChanged(true);
            PuwManager.getInstance().pauseShow();

            // Freezes the list's layout and scrolling while the video is in full screen. Refresh
            // and load-more are disabled for the same period.
            recyclerView.setLayoutFrozen(true);
            recyclerView.enterFullScreen(holder);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
            if (getActivity() != null && getActivity() instanceof IFullScreenVideoViewGet) {
                ((IFullScreenVideoViewGet) getActivity()).hidenStatusBar();
            }
            // The fullscreen system UI flags are set only on API 21 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            fullScreenView.setShortVideoView(videoView);
            EasyTransitionOptions4View easyTransitionOptions4View = EasyTransitionOptions4View.makeOptions(null, holder.rootView.findViewById(R.id.tp_view_stance));
            ViewTransitionHelper.startEnter(fullScreenView, easyTransitionOptions4View);
            ViewTransitionHelper.setOnExitListener(new ViewTransitionHelper.OnExitListener() {
                @Override
                public void onExit() {
                    if (viewControlListener != null)
                        viewControlListener.onFullScreenChanged(false);
                    fullScreenView.hide();
                    // The video view goes back into its row container filling the parent and
                    // centred.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    // Clears the translation and scale left by the transition, then restores
                    // corner radius 5 and the non-fullscreen state so the view fits its row again.
                    fullScreenView.getShortVideoView().setTranslationX(0);
                    fullScreenView.getShortVideoView().setTranslationY(0);
                    fullScreenView.getShortVideoView().setScaleX(1);
                    fullScreenView.getShortVideoView().setScaleY(1);
                    fullScreenView.getShortVideoView().setShortVideoViewCorners(5);
                    fullScreenView.getShortVideoView().setFullscreenstate(false);
                    container.addView(fullScreenView.getShortVideoView(), layoutParams);
                    ViewTransitionHelper.clear();
                    // Restores and resumes the row playback that was handed to the full-screen
                    // view.
                    recyclerView.getVideoControlHelper().restore();
                    recyclerView.getVideoControlHelper().resume();
                    if (getActivity() != null && getActivity() instanceof IFullScreenVideoViewGet) {
                        ((IFullScreenVideoViewGet) getActivity()).showStatusBar();
                    }
                    recyclerView.exitFullScreen(holder);
                    // Brings back the same pull states as initListener: both off in search mode
                    // and both on otherwise.
                    if (entityPack != null) {
                        refreshLayout.setEnableLoadMore(false);
                        refreshLayout.setEnableRefresh(false);
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setEnableRefresh(true);
                    }
                    recyclerView.setLayoutFrozen(false);
                    // Matches the pauseShow call made on entry.
                    PuwManager.getInstance().resumeShow();
                }
            });
        }
    }

    @Override
    public void onCollectClick(TSpeakEntity itemEntity, int type) {
        // Users who are not logged in are sent to the login page and nothing is collected. The
        // item id must parse as an int.
        if (!SmallVideoHelper.getInstance().isLogin()) {
            LoginHelper.toLogin("other", "r_dspplzc_otherregister");
            return;
        }
        presenter.collect(Integer.parseInt(itemEntity.getId()), type);
    }

    @Override
    public void onShareClick(TSpeakEntity itemEntity, int position) {
        shareEntity(itemEntity, position, null);
    }

    @Override
    public boolean isUserVisible() {
        return getUserVisibleHint();
    }

    /**
     * Stops with a toast when there is no network. The share title and base URL come from online
     * config, with built-in defaults when the value is empty. Only the WeChat friends and Moments
     * targets are offered. commentId is null for item shares and set for comment shares from
     * shareEvent, and it is passed into the built URL.
     */
    public void shareEntity(final TSpeakEntity shareEntity, final int position, final String commentId) {
        if (!NetworkUtils.isNetworkAvailable(ApplicationHelper.getContext())) {
            ToastHelper.show(getString(R.string.tspeak_net_error_tip));
            return;
        }

        String shareContent = OnlineConfig.getInstance().getValue(activity.getApplicationContext(),"smallvideo_v458_share_content");
        final String shareTitle = !ListUtils.isNotEmpty(shareContent) ? "颜值高的青禾老师有话对你说，快来看看吧！" : shareContent;
        String shareHost = OnlineConfig.getInstance().getValue(activity.getApplicationContext(), "smallvideo_v458_share_host");
        String shareBaseUrl = !ListUtils.isNotEmpty(shareHost) ? "https://share.example/" : shareHost;
        List<SharePlatformItem> platforms = new ArrayList<>();
        platforms.add(new SharePlatformItem("微信好友", ShareConstants.WECHAT_FRIENDS, Wechat.NAME, null));
        platforms.add(new SharePlatformItem("朋友圈", ShareConstants.WECHAT_MOMENTS, WechatMoments.NAME, null));
        // Picks the image in this order: share image, then line-two image, then line-one image,
        // then the tspeak_share_picurl string resource.
        String shareImage = TextUtils.isEmpty(shareEntity.getShareImage()) ?
                (TextUtils.isEmpty(shareEntity.getLineTwoImage()) ?
                        (TextUtils.isEmpty(shareEntity.getLineOneImage()) ? getActivity().getString(R.string.tspeak_share_picurl) : shareEntity.getLineOneImage())
                        : shareEntity.getLineTwoImage())
                : shareEntity.getShareImage();
        ShareHelper.share(getActivity(), new ShareParamsBuilder().setTitle(shareEntity.getContent()).setText(shareTitle).setImageUrl(shareImage)
                .setUrl(SmallVideoHelper.getInstance().buildShareUrl(shareBaseUrl, shareEntity.getId(), commentId)).setPlatforms(platforms)
                .setAppIcon(R.drawable.tc_ic_launcher)
                .setShareCallback(new ShareCallback() {
                    @Override
                    public void onShare(Platform platform, Platform.ShareParams shareParam) {

                        // Runs when a platform is chosen, before any of the checks below.
                        ReuseCoreApi.completeTasks(LoginState.getUserId(), 4, -1);

                        // Only Moments has its title and text replaced by shareTitle, comment
                        // shares and shares with position -1 included.
                        if (platform.getName().equalsIgnoreCase(WechatMoments.NAME)) {
                            shareParam.setTitle(shareTitle);
                            shareParam.setText(shareTitle);
                        }

                        // A comment share ends here, so no share is reported.
                        if (!TextUtils.isEmpty(commentId))
                            return;

                        // Positions outside the list, including the -1 used by shareEvent, also
                        // skip the report.
                        if (position < 0 || position >= entities.size())
                            return;
                        presenter.reportShare(shareEntity.getId(), SmallVideoHelper.getInstance().getUserId(), position);
                        // Completes the same task again after 3 seconds on a background thread. It
                        // is also completed if the sleep is interrupted.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    Thread.sleep(3000);
                                    ReuseCoreApi.completeTasks(LoginState.getUserId(), 4, -1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    ReuseCoreApi.completeTasks(LoginState.getUserId(), 4, -1);
                                }
                            }
                        }.start();
                    }
                }));
    }


    /**
     * Runs on the main thread. Uses the first entity whose id matches. The position is -1, so the
     * share callback never reports the share to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareEvent(ShareEvent e) {
        if (e == null || TextUtils.isEmpty(e.getVideoId()))
            return;

        TSpeakEntity shareEntity = null;
        for (TSpeakEntity entity : entities) {
            if (e.getVideoId().equals(entity.getId())) {
                shareEntity = entity;
                break;
            }
        }
        if (shareEntity != null)
            shareEntity(shareEntity, -1, e.getCommentId());
    }

    @Override
    public void onPraiseClick(TSpeakEntity itemEntity, int type) {
        // Logged-in users go only through the presenter. Other users also have the praise stored
        // locally in PraiseStore: type 0 cancels it and any other type adds it. After that, the
        // same presenter call runs.
        if (SmallVideoHelper.getInstance().isLogin()) {
            presenter.praise(Integer.parseInt(itemEntity.getId()), type);
        } else {
            if (type == 0)
                PraiseStore.getInstance().cancelPraise(getContext(), itemEntity.getId());
            else
                PraiseStore.getInstance().addPraise(getContext(), itemEntity.getId());
            presenter.praise(Integer.parseInt(itemEntity.getId()), type);
        }
    }

    @Override
    public void onCommentClick(int type, TSpeakRemarkEntity.CommentsBean itemEntity, int position) {
        // Comment praise goes to the presenter and is also stored in PraiseStore locally, whether
        // or not the user is logged in.
        presenter.praiseComment("" + itemEntity.getId(), "" + SmallVideoHelper.getInstance().getUserName(), type);
        if (type == 0)
            PraiseStore.getInstance().cancelCommentPraise(getContext(), "" + itemEntity.getId());
        else
            PraiseStore.getInstance().addCommentPraise(getContext(), "" + itemEntity.getId());
    }

    @Override
    public void onCommentReply(TSpeakEntity itemEntity, TSpeakRemarkEntity.CommentsBean itemRemarkEntity, int position, RecyclerView commentsRecyclerView, NTspeakHomeCommentAdapter commentAdapter, int type) {
        // Stores the row state read by the dialog listeners. Here the video id comes from the
        // comment rather than from the item.
        this.commentAdapter = commentAdapter;
        itemPosition = position;
        currentVideoId = "" + itemRemarkEntity.getVideoId();
        remarkDialog.show(getFragmentManager(), "remark");
        remarkDialog.setReplyShareEnabled(itemEntity.getReplyShareState() == 1);
        remarkDialog.showComments("" + itemRemarkEntity.getVideoId());
    }

    /**
     * These fields are shared between the opening methods and the dialog listeners. They always
     * describe the most recently opened row.
     */
    RemarkBottomSheetDialogFragment remarkDialog;
    NTspeakHomeCommentAdapter commentAdapter;
    int itemPosition;
    String currentVideoId;

    @Override
    public void onCommentsToggle(TSpeakEntity itemEntity, int position, NTspeakHomeCommentAdapter commentAdapter, boolean isCommentNull) {
        // Writing the first comment needs a login. Opening an existing comment list does not.
        if (isCommentNull && !SmallVideoHelper.getInstance().isLogin()) {
            LoginHelper.toLogin("other", "r_dspplzc_otherregister");
            return;
        }
        this.commentAdapter = commentAdapter;
        itemPosition = position;
        currentVideoId = "" + itemEntity.getId();
        remarkDialog.show(getFragmentManager(), "remark");
        remarkDialog.setReplyShareEnabled(itemEntity.getReplyShareState() == 1);
        // An empty row opens the comment input directly. A row with comments opens the list.
        if (isCommentNull) {
            remarkDialog.showCommentInput("" + itemEntity.getId(), "", "", 0);
        } else {
            remarkDialog.showComments("" + itemEntity.getId());
        }
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        refreshLayout.setNoMoreData(noMoreData);
    }

    @Override
    public void releaseVideo() {
        recyclerView.getVideoControlHelper().release();
    }

    @Override
    public void setUserVisibleHint(boolean isAllowed) {
        // This can be called before the views or presenter exist, which is why the steps below
        // check for null.
        super.setUserVisibleHint(isAllowed);

        userVisible = isAllowed;
        // Becoming visible may start the first load if the fragment is already resumed.
        loadDataIfReady();

        if (recyclerView != null) {
            recyclerView.setUserVisibleHint(isAllowed);
        }
        if (isAllowed) {
            if (activity != null) {
                // Keeps the screen on only while the feed is visible. The flag is cleared when it
                // is hidden.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if (presenter != null) {
                // Sets the current user id before the check, so refreshIfUserChanged compares
                // against it.
                presenter.setUserId(SmallVideoHelper.getInstance().getUserId());
                presenter.refreshIfUserChanged();
            }

        } else {
            if (activity != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public void pauseVideos() {
        if (recyclerView != null) {
            recyclerView.getVideoControlHelper().pause();
        }
    }

    public void resumeVideos() {
        if (recyclerView != null) {
            recyclerView.getVideoControlHelper().resume();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Built with the application context. It consumes only single taps; down, scroll and fling
     * events are not consumed.
     */
    GestureDetector gestureDetector = new GestureDetector(ApplicationHelper.getContext(), new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    });

    /**
     * Has no thread mode, so EventBus delivers it on the posting thread. It sets refreshPending so
     * that the next showList skips its scrollBy call once.
     */
    @Subscribe
    public void onEvent(ShiShouCollectRefresh shiShouCollectRefresh) {
        if (shiShouCollectRefresh.isRefresh() && presenter != null) {
            refreshPending = true;
            presenter.refresh(false);
        }
    }

}
