/*
 * Plays one short video in a MarkShortVideoView, taken from the launching intent under "tspeak",
 * with like, collect, share, comment and full-screen buttons around it. initView binds the views,
 * sizes the player from the entity's video size, wires the listeners, starts playback and then
 * paints the like and collect state. A like or collect tap only asks TSpeakPresenter for the
 * opposite state. The local praiseStatus and collectStatus flip later, in the onPraiseChanged and
 * onCollectChanged callbacks. Rotation runs through adjustVideoLayout and applyImmersiveBar, and
 * finishing reports watch progress in onStop before the player is released.
 */
package com.evdanix.wulivideo.ui.videoview;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.library.utils.NetworkUtils;
import com.evdanix.tool_core.base.DActivity;
import com.evdanix.tool_core.base.listener.OnDialogClickListener;
import com.evdanix.tool_core.helper.ApplicationHelper;
import com.evdanix.tool_core.helper.ToastHelper;
import com.evdanix.video.utils.VideoPlayUtils;
import com.evdanix.wulivideo.core.manager.PlayStateManager;
import com.evdanix.wulivideo.core.utils.ShortVideoUtils;
import com.evdanix.wulivideo.core.utils.ViewUtils;
import com.evdanix.wulivideo.core.view.DuiaFlowAnimView;
import com.evdanix.wulivideo.core.view.MarkShortVideoView;
import com.evdanix.wulivideo.dialog.RemarkBottomSheetDialogFragment;
import com.evdanix.wulivideo.dialog.TwoBtTitleDialog;
import com.evdanix.wulivideo.entity.TSpeakEntity;
import com.evdanix.wulivideo.entity.TSpeakRemarkEntity;
import com.evdanix.wulivideo.helper.SmallVideoHelper;
import com.evdanix.wulivideo.helper.StatusBarHelper;
import com.evdanix.wulivideo.ui.tspeak.adapter.TSpeakRemarkAdapter;
import com.evdanix.wulivideo.ui.tspeak.contract.TSpeakContract;
import com.evdanix.wulivideo.ui.tspeak.presenter.TSpeakPresenter;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import duia.duiaapp.wulivideo.R;

public class MarkVideoShowActivity extends DActivity implements TSpeakContract.TSpeakView {
    RelativeLayout playVideoLayout;
    ImageView backButton;
    ImageView fullScreenButton;
    ImageView shareButton;
    ImageView discussButton;
    ImageView likeButton;
    ImageView markButton;

    DuiaFlowAnimView likeFlowAnim;
    DuiaFlowAnimView shareFlowAnim;
    DuiaFlowAnimView discussFlowAnim;
    DuiaFlowAnimView markFlowAnim;

    TextView shareCountText;
    TextView discussCountText;
    TextView likeCountText;
    TextView markText;

    View panelView;
    View animView;
    View topBar;

    /**
     * Read from the intent in initViews; supplies the video id, sizes and counts, and is
     * dereferenced by nearly every later step, so the extra must be present.
     */
    TSpeakEntity speakEntity;
    MarkShortVideoView shortVideoView;
    RemarkBottomSheetDialogFragment remarkDialog;
    /**
     * Receives the like, collect, share and progress requests and answers through the TSpeakView
     * callbacks this activity implements.
     */
    private TSpeakPresenter presenter;
    /**
     * At most one no-Wi-Fi dialog is tracked; showNoWifiDialog dismisses the previous one before
     * making a new one.
     */
    private TwoBtTitleDialog wifiDialog;

    // 点赞状态 0:未点赞   1:已点赞
    int praiseStatus = 0;
    // 收藏状态 0:未收藏   1:已收藏
    int collectStatus = 1;

    /**
     * Every view field is null until this runs, so initView calls it before any layout or listener
     * step; the keep-screen-on flag stops the display sleeping during playback.
     */
    void initViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        speakEntity = (TSpeakEntity) getIntent().getSerializableExtra("tspeak");

        presenter = new TSpeakPresenter(this, this);
        remarkDialog = new RemarkBottomSheetDialogFragment();
        shortVideoView = findViewById(R.id.mark_short_video);
        likeFlowAnim = findViewById(R.id.df_like);
        topBar = findViewById(R.id.mark_v_t_bar);
        shareFlowAnim = findViewById(R.id.df_share);
        discussFlowAnim = findViewById(R.id.df_discuss);
        markButton = findViewById(R.id.iv_mark);
        markText = findViewById(R.id.tv_mark);
        panelView = findViewById(R.id.panel_view);
        markFlowAnim = findViewById(R.id.df_mark);
        fullScreenButton = findViewById(R.id.iv_full);
        shareButton = findViewById(R.id.iv_share);
        likeButton = findViewById(R.id.iv_like);
        animView = findViewById(R.id.anim_view);
        discussButton = findViewById(R.id.iv_discuss);
        shareCountText = findViewById(R.id.tv_share);
        discussCountText = findViewById(R.id.tv_discuss);
        likeCountText = findViewById(R.id.tv_like);
        backButton = findViewById(R.id.mark_iv_back);
        playVideoLayout = findViewById(R.id.play_video_cl);

        // Cover image and id are given to the player here, before initView calls start.
        shortVideoView.setFirstPicUrl(speakEntity.getLineTwoImage());
        shortVideoView.setVideoId(speakEntity.getId());

        // In immersive mode the top bar is padded by the status bar height so its buttons do not
        // sit under the bar.
        if (SmallVideoHelper.immersiveStatusBar) {
            StatusBarHelper.setStatusBarHeight(topBar);
        }
    }

    /**
     * Copies the entity's stored praise and collect status into the local fields, so the first tap
     * requests the opposite of what the server reported. The initial collectStatus of 1 is always
     * overwritten here. Counts are appended to "" so setText takes a CharSequence rather than
     * treating the int as a resource id.
     */
    void refreshStatus() {
        praiseStatus = speakEntity.getPraiseStatus();
        collectStatus = speakEntity.getCollectStatus();
        markButton.setImageResource(speakEntity.getCollectStatus() == 0 ? R.drawable.tp_mark_nol_video : R.drawable.tp_mark_sel_video);
        likeButton.setImageResource(speakEntity.getPraiseStatus() == 0 ? R.drawable.tp_mark_nol_like : R.drawable.tp_mark_sel_like);
        likeCountText.setText(speakEntity.getPraiseBase() + "");
        discussCountText.setText(speakEntity.getReplyNum() + "");
        shareCountText.setText(speakEntity.getShareBase() + "");
    }

    @Override
    public void onResume() {
        super.onResume();
        applyImmersiveBar();
    }

    /**
     * In immersive mode the top bar shows only in portrait, since landscape is the full-screen
     * view. Uses mImmersionBar, which initDataAfterView creates, and always hides the status bar.
     */
    void applyImmersiveBar() {
        if (SmallVideoHelper.immersiveStatusBar) {
            topBar.setVisibility(ShortVideoUtils.isPortrait(this) ? View.VISIBLE : View.GONE);
        }
        mImmersionBar.fitsSystemWindows(false)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player is resized for the new screen size before the bar state is reapplied.
        adjustVideoLayout();
        applyImmersiveBar();
    }

    @Override
    public int getCreateViewLayoutId() {
        return R.layout.tp_activity_mark_play_video;
    }

    @Override
    public void initDataBeforeView() {

    }

    @Override
    public void initDataAfterView() {
        // Creates the ImmersionBar instance that applyImmersiveBar configures on every resume and
        // rotation.
        mImmersionBar = ImmersionBar.with(this);
    }

    @Override
    public void findView(View view, Bundle savedInstanceState) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Order matters: initViews binds the views and reads the entity, and the later steps use
        // both. Playing starts once the listener can hear the no-Wi-Fi question.
        initViews();
        adjustVideoLayout();
        initListener();
        shortVideoView.start();
        refreshStatus();
    }

    @Override
    public void initListener() {
        fullScreenButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        discussButton.setOnClickListener(clickListener);
        likeButton.setOnClickListener(clickListener);
        markButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);

        shortVideoView.setShortVideoListener(new MarkShortVideoView.ShortVideoListener() {
            @Override
            public void onNoWifi() {
                showNoWifiDialog();
                // The flag is static, so it records the shown tip for every MarkShortVideoView,
                // not just this one.
                MarkShortVideoView.noWifiTipShown = true;
            }

            @Override
            public void onStartPlay() {
                shortVideoView.start();
            }

            @Override
            public void onPausePlay() {
                shortVideoView.pause();
            }

            @Override
            public void onTogglePlay() {
                if (shortVideoView.isPlaying()) {
                    shortVideoView.pause();
                } else {
                    shortVideoView.start();
                }
            }

            @Override
            public void onDoubleClick() {
                // A double tap only ever adds a like; when the video is already liked it does
                // nothing, unlike the like button, which toggles.
                if (praiseStatus == 0) {
                    checkNetwork();
                    PlayStateManager.getInstance().userActed = true;
                    toggleLike();
                }
            }

            @Override
            public void onPlayComplete() {
                // Completion reports 100 for the player's own video id, separate from the partial
                // report made in onStop.
                presenter.reportPlayProgress(shortVideoView.videoId, 100);
            }
        });

        remarkDialog.setOnRemarkCountListener(new RemarkBottomSheetDialogFragment.OnRemarkCountListener() {
            @Override
            public void onRemarkCountChanged(int count, TSpeakRemarkAdapter remarkAdapter) {
                // The dialog hands back its adapter; after refreshing it, the count label is set
                // from the dialog's count rather than recounted here.
                remarkAdapter.notifyDataSetChanged();
                discussCountText.setText(count + "");
            }
        });
        remarkDialog.setOnRemarkReplyListener(new RemarkBottomSheetDialogFragment.OnRemarkReplyListener() {
            @Override
            public void onReply(String tSpeakRemarkId, String remarkContent, TSpeakRemarkEntity.CommentsBean commentsBean, int commentCount, TSpeakRemarkAdapter remarkAdapter) {
                remarkAdapter.notifyDataSetChanged();
                discussCountText.setText(commentCount + "");
            }
        });
        remarkDialog.setOnRemarkActionListener(new RemarkBottomSheetDialogFragment.OnRemarkActionListener() {
            @Override
            public void onAction(String voiceUrl, String userId, int duration) {

            }
        });
    }

    /**
     * 调整播放器的变化
     */
    public void adjustVideoLayout() {
        // A fresh centred LayoutParams is built each call, so earlier sizes never carry over after
        // a rotation.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        int screenWidth = ViewUtils.getScreenWidth(this);
        int screenHeight = ViewUtils.getScreenHeight(this);
        // 视屏的宽高
        int videoWidth;
        int videoHeight;
        // Prefers the CC size when both of its sides are positive; otherwise falls back to the
        // Netease size without checking it.
        if (null != speakEntity && speakEntity.getCcVideoHeight() > 0 && speakEntity.getCcVideoWidth() > 0) {
            videoWidth = speakEntity.getCcVideoWidth();
            videoHeight = speakEntity.getCcVideoHeight();
        } else {
            videoWidth = speakEntity.getNeteaseVideoWidth();
            videoHeight = speakEntity.getNeteaseVideoHeight();
        }
        // 如果视频的宽度>高度 为横屏竖屏，否则为长屏
        if (videoWidth > videoHeight) {
            // A video wider than tall plays as landscape and offers the full-screen button; square
            // or taller video plays as portrait and hides it.
            fullScreenButton.setVisibility(View.VISIBLE);
            shortVideoView.setOrientationAndSize(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, videoWidth, videoHeight);
        } else {
            fullScreenButton.setVisibility(View.GONE);
            shortVideoView.setOrientationAndSize(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, videoWidth, videoHeight);
        }
        if (shortVideoView.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // For portrait video: if the screen is relatively wider than the video, fill the
            // height and scale the width; otherwise fill the width and scale the height.
            if (screenWidth * 1.0 / screenHeight > (shortVideoView.videoWidth / shortVideoView.videoHeight)) {
                lp.width = (int) (screenHeight / shortVideoView.videoHeight * shortVideoView.videoWidth);
                lp.height = screenHeight;
            } else {
                lp.width = screenWidth;
                lp.height = (int) (screenWidth / shortVideoView.videoWidth * shortVideoView.videoHeight);
            }
        } else {
            // Landscape video always fills the width. Example: a 1080-wide screen and 1920x1080
            // video give a height of 1080*1080/1920 = 607.
            lp.width = screenWidth;
            lp.height = (int) (screenWidth * shortVideoView.videoHeight / shortVideoView.videoWidth);
        }
        shortVideoView.setLayoutParams(lp);
        // In landscape the player and back button are shifted right by the status bar height; the
        // back button keeps 5px if that height is not positive.
        if (!ShortVideoUtils.isPortrait(this)) {
            shortVideoView.setPadding(StatusBarHelper.getStatusBarHeight(), 0, 0, 0);
            backButton.setPadding(StatusBarHelper.getStatusBarHeight() <= 0 ? 5 : StatusBarHelper.getStatusBarHeight(), 5, 5, 5);
        } else {
            shortVideoView.setPadding(0, 0, 0, 0);
            backButton.setPadding(5, 5, 5, 5);
        }
    }

    /**
     * One listener serves every button wired in initListener, dispatching on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.mark_iv_back) {
                handleBack();
            } else if (view.getId() == R.id.iv_full) {
                // Only portrait or unspecified switches to landscape with controls hidden, and
                // only landscape switches back. Any other requested orientation makes the tap do
                // nothing.
                int orientation = getRequestedOrientation();
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    hideControls();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    fullScreenButton.setImageResource(R.drawable.tp_mark_full_screen_l);
                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    showControls();
                    fullScreenButton.setImageResource(R.drawable.tp_mark_full_screen);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else if (view.getId() == R.id.iv_like) {
                // checkNetwork only shows a toast; the like request is still sent when offline.
                PlayStateManager.getInstance().userActed = true;
                checkNetwork();
                toggleLike();
            } else if (view.getId() == R.id.iv_discuss) {
                PlayStateManager.getInstance().userActed = true;
                checkNetwork();
                // The dialog is shown before it is given the video id.
                remarkDialog.show(getSupportFragmentManager(), "remark");
                remarkDialog.setTSpeakId(speakEntity.getId());
            } else if (view.getId() == R.id.iv_share) {
                PlayStateManager.getInstance().userActed = true;
                checkNetwork();
                ShortVideoUtils.share(MarkVideoShowActivity.this, speakEntity, null, presenter);
            } else if (view.getId() == R.id.iv_mark) {
                PlayStateManager.getInstance().userActed = true;
                checkNetwork();
                toggleCollect();
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        shortVideoView.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Progress is reported and the player torn down only when the activity is really
        // finishing; a plain stop leaves the player as onPause left it.
        if (isFinishing()) {
            long currentPosition = shortVideoView.getVideoView().currentPosition;
            if (currentPosition > 500) {
                // Progress is a percentage of duration: for example position 30000 of duration
                // 60000 gives 50. Positions of 500 or less send no report.
                int progress = (int) (((double) currentPosition / shortVideoView.getVideoView().duration) * 100);
                presenter.reportPlayProgress(speakEntity.getId(), progress);
            }
            shortVideoView.release();
            VideoPlayUtils.reset();
            VideoPlayUtils.release(getBaseContext());
        }
    }

    /**
     * Back in portrait leaves the screen. Back in landscape restores the controls, icon and
     * layout, then requests portrait, mirroring the full-screen button's return path.
     */
    void handleBack() {
        if (ShortVideoUtils.isPortrait(this)) {
            finish();
        } else {
            showControls();
            fullScreenButton.setImageResource(R.drawable.tp_mark_full_screen);
            adjustVideoLayout();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the default finish never runs in landscape.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void checkNetwork() {
        // Only warns with a toast; callers continue with their action either way.
        if (!NetworkUtils.isNetworkConnected(ApplicationHelper.getContext())) {
            ToastHelper.show("网络不给力，请检查网络设置");
        }
    }

    @Override
    public void setShareCount(int shareCount) {
        shareCountText.setText(shareCount + "");
    }

    @Override
    public void onCollectChanged(int userCollectId) {
        // Reads collectStatus before the flip: a change from 0 plays the collect transition and
        // flow animation, otherwise the icon returns to unselected. The id argument is not used.
        if (collectStatus == 0) {
            markButton.setImageDrawable(ShortVideoUtils.getCollectTransition(this));
            ShortVideoUtils.playFlowAnim(markButton, markFlowAnim);
        } else {
            markButton.setImageResource(R.drawable.tp_mark_nol_video);
        }
        collectStatus = collectStatus == 0 ? 1 : 0;
    }

    @Override
    public void showToast(String string) {
        ToastHelper.show(string);
    }

    @Override
    public void onPraiseChanged(int userRegisterPraiseId, int allPraise) {
        // The count comes from the server's total, not from local arithmetic.
        likeCountText.setText(allPraise + "");
        if (praiseStatus == 0) {
            likeButton.setImageDrawable(ShortVideoUtils.getLikeTransition(this));
            // The flow animation runs only in portrait, because landscape hides the like controls.
            if (ShortVideoUtils.isPortrait(this)) {
                ShortVideoUtils.playFlowAnim(likeButton, likeFlowAnim);
            }

        } else {
            likeButton.setImageResource(R.drawable.tp_mark_nol_like);
        }
        praiseStatus = praiseStatus == 0 ? 1 : 0;
    }

    @Override
    public void showMessage(String string) {
        ToastHelper.show(string);
    }

    public void toggleLike() {
        // Computes the target state without changing the field; praiseStatus changes only when
        // onPraiseChanged arrives.
        int praiseStatus = this.praiseStatus == 0 ? 1 : 0;
        // The id must be a numeric string or parseInt throws NumberFormatException; the same holds
        // in toggleCollect.
        presenter.praise(Integer.parseInt(speakEntity.getId()), praiseStatus);
    }

    private void toggleCollect() {
        int status = collectStatus == 0 ? 1 : 0;
        presenter.collect(Integer.parseInt(speakEntity.getId()), status);
    }

    /**
     * Hides every count label, the collect label and all four action buttons; showControls
     * restores exactly the same set.
     */
    void hideControls() {
        shareCountText.setVisibility(View.GONE);
        discussCountText.setVisibility(View.GONE);
        likeCountText.setVisibility(View.GONE);
        markText.setVisibility(View.GONE);

        likeButton.setVisibility(View.GONE);
        discussButton.setVisibility(View.GONE);
        markButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
    }

    void showControls() {
        shareCountText.setVisibility(View.VISIBLE);
        discussCountText.setVisibility(View.VISIBLE);
        likeCountText.setVisibility(View.VISIBLE);
        markText.setVisibility(View.VISIBLE);

        likeButton.setVisibility(View.VISIBLE);
        discussButton.setVisibility(View.VISIBLE);
        markButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
    }



    @Override
    public void onClick(View v) {

    }

    /**
     * Rebuilds the dialog on each call so an earlier one never stays stacked beneath the new one.
     */
    public void showNoWifiDialog() {
        if (wifiDialog != null) {
            wifiDialog.dismiss();
            wifiDialog = null;
        }
        wifiDialog = TwoBtTitleDialog.newInstance(false, false, Gravity.CENTER).setDialogType(3).setTitle("当前为非wifi环境，继续播放会消耗手机浏量")
                .setRightClickListener(new OnDialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The right button resumes playback; the other button's behaviour is left
                        // to the dialog.
                        shortVideoView.start();
                    }
                });
        // Guards against showing a fragment that is already attached to the manager.
        if (!wifiDialog.isAdded()) {
            wifiDialog.show(getSupportFragmentManager(), "NO_WIFI_DIALOG");
        }
    }
}
