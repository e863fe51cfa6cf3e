/*
 * Shows the shared ShortVideoView from ShortVideoViewManager full screen for the URL passed in the
 * intent. The view is laid out and started, and VideoTransitionHelper runs an enter animation
 * while the background fades in. Back presses, taps on the root layout and
 * ExitScreenVideoViewEvent all go through onBackPressed. In portrait that plays the reverse exit
 * animation; in landscape it drops the view at once and finishes. onConfigurationChanged resizes
 * the view on rotation using the two static screen-size helpers.
 */
package com.evdanix.wulivideo.ui.videoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evdanix.tool_core.helper.EventBusHelper;
import com.evdanix.wulivideo.core.utils.ShortVideoViewManager;
import com.evdanix.wulivideo.core.utils.ViewUtils;
import com.evdanix.wulivideo.core.view.ShortVideoView;
import com.evdanix.wulivideo.core.view.VideoTransitionHelper;
import com.evdanix.wulivideo.entity.ExitScreenVideoViewEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import duia.duiaapp.wulivideo.R;

public class PortraitScreenVideoActivity extends AppCompatActivity {
    /**
     * Intent extra key under which callers pass the video URL.
     */
    public static String VIDEO_URL_KEY = "key_video_url";

    /**
     * Borrowed from ShortVideoViewManager rather than created here, so every exit path removes it
     * and calls releaseVideoView.
     */
    public ShortVideoView videoView;
    public String videoUrl;
    /**
     * True only between the end of the enter animation and the start of an exit; playExitAnimation
     * uses it to ignore repeated or early exits.
     */
    private boolean entered;
    public View bgView;
    public RelativeLayout rootLayout;

    /**
     * Shared by the enter, exit and background fade animations.
     */
    long animDuration = 500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        EventBusHelper.register(this);

        // A restored instance skips the animations by using a zero duration.
        if (savedInstanceState != null) {
            animDuration = 0;
        }
        videoUrl = getIntent().getStringExtra(VIDEO_URL_KEY);
        setContentView(R.layout.tp_activty_horizontal_video_view);
        videoView = ShortVideoViewManager.getInstance().getVideoView();
        videoView.setVideoUrl(videoUrl);

        rootLayout = findViewById(R.id.rl_layout);
        bgView = findViewById(R.id.v_bg);
        entered = false;

        setupVideoView();

        // When the enter transition starts, the background fades in, and finishEnter is called
        // only after that fade ends.
        VideoTransitionHelper.setEnterStartListener(new VideoTransitionHelper.EnterStartListener() {
            @Override
            public void onStart() {
                bgView.animate().setDuration(animDuration).alpha(1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        VideoTransitionHelper.finishEnter();
                    }
                });
            }
        });

        // Marks the screen as entered once the transition ends, which is what unlocks the portrait
        // exit animation.
        VideoTransitionHelper.startEnter(this, animDuration, new DecelerateInterpolator(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                entered = true;
            }
        });
        initListeners();
    }

    private void setupVideoView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The full-screen flag set in onCreate is cleared here, so the portrait layout keeps the
        // status bar until a landscape rotation adds it back.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        int screenWidth = ViewUtils.getScreenWidth(this);
        int screenHeight = ViewUtils.getScreenHeight(this);

        if (videoView.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait video normally fills the screen. On a screen wider than 16:9 it becomes
            // 9:16 at full height, e.g. a height of 1080 gives 1080/16*9 = 603 wide, since the
            // integer division happens first.
            if (screenWidth * 1.0 / screenHeight > (16.0 / 9.0)) {
                lp.width = screenHeight / 16 * 9;
                lp.height = screenHeight;
            } else {
                lp.width = screenWidth;
                lp.height = screenHeight;
            }
        } else {
            // Any non-portrait orientation gets the largest 16:9 size inside the screen (a
            // full-width strip on a portrait screen, 1920x1080 on a 1920-wide landscape one) and
            // full-screen state.
            lp.width = Math.min(screenWidth, screenHeight * 16 / 9);
            lp.height = lp.width * 9 / 16;
            videoView.setFullscreenstate(true);
        }
        // Square corners for the full-screen view, then it is attached and playback starts.
        videoView.setShortVideoViewCorners(0);
        rootLayout.addView(videoView, lp);
        videoView.start();
    }

    public void initListeners() {
        videoView.setOnFullScreenListener(new ShortVideoView.OnFullScreenListener() {
            @Override
            public void onFullScreen() {
                int orientation = getRequestedOrientation();
                // Toggles between portrait and landscape; only those two requested values and
                // unspecified are handled.
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });


        // A tap anywhere on the root layout acts like the back key.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }


    @Override
    public void onBackPressed() {
        // Portrait or unspecified leaves through the animated exit. Landscape removes and releases
        // the view and finishes straight away. Any other requested orientation does nothing.
        int orientation = getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            playExitAnimation();
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            rootLayout.removeView(videoView);
            ShortVideoViewManager.getInstance().releaseVideoView();
            finish();
        }
    }

    private void playExitAnimation() {
        // Clearing entered first makes a second back press during the exit a no-op.
        if (entered) {
            entered = false;
            VideoTransitionHelper.setExitStartListener(new VideoTransitionHelper.ExitStartListener() {
                @Override
                public void onStart() {
                    // The background fades out in step with the exit, and finishExitBackground
                    // follows once the fade ends.
                    bgView.animate().setDuration(animDuration).alpha(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            VideoTransitionHelper.finishExitBackground();
                        }
                    });
                }
            });

            VideoTransitionHelper.setExitEndListener(new VideoTransitionHelper.ExitEndListener() {
                @Override
                public void onEnd() {
                    // The exit-end callback is posted to the UI thread because removing the view
                    // must happen there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rootLayout.removeView(videoView);
                            ShortVideoViewManager.getInstance().releaseVideoView();
                            VideoTransitionHelper.finishExit();
                        }
                    });
                }
            });
            VideoTransitionHelper.startExit(this, animDuration, new DecelerateInterpolator());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ExitActivity(ExitScreenVideoViewEvent exitScreenVideoViewEvent) {
        onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait restores the 16:9 strip and the enter-full-screen icon. Landscape goes full
        // screen and resizes.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            adjustPortraitLayout();
            videoView.setFullScreenImg(R.drawable.tp_fx_qp3x);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int screenWidth = getScreenWidth(this);
            int screenHeight = getScreenHeight(this);
            ViewGroup.LayoutParams lp = videoView.getLayoutParams();
            // On a screen wider than 16:9 the view is pillarboxed to 16:9 at full height, e.g.
            // 2340x1080 gives 1920x1080; otherwise it fills the screen.
            if (screenWidth * 1.0 / screenHeight > (16.0 / 9.0)) {
                lp.width = screenHeight * 16 / 9;
                lp.height = screenHeight;
            } else {
                lp.width = screenWidth;
                lp.height = screenHeight;
            }
            videoView.setLayoutParams(lp);
            videoView.setFullScreenImg(R.drawable.tp_fx_sp3x);
        }
    }

    /**
     * Full width with a 16:9 height: a 1080-wide screen gives 1080*9/16.0 = 607.5, cast to 607.
     */
    private void adjustPortraitLayout() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        lp.width = getScreenWidth(this);
        lp.height = (int) (getScreenWidth(this) * 9 / 16.0F);
        videoView.setLayoutParams(lp);
    }

    /**
     * Returns the width from the default display's metrics, which is the size available to the
     * app.
     */
    public static int getScreenWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Above API 21 returns the physical height from getRealSize, which includes the system bars;
     * otherwise it falls back to the metrics height.
     */
    public static int getScreenHeight(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT > 21) {
            Point[] realSizes = new Point[2];
            int index = 0;
            if (context == null) {
                // Slot 0 is used for portrait and slot 1 for landscape.
                index = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
            } else {
                index = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
            }
            if (null == realSizes[index]) {
                WindowManager windowManager;
                if (context == null) {
                    windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                } else {
                    windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                }
                if (windowManager == null) {
                    context.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    return dm.heightPixels;
                }
                Display display = windowManager.getDefaultDisplay();
                Point outPoint = new Point();
                display.getRealSize(outPoint);
                realSizes[index] = outPoint;
            }
            Log.e("getHeight", "getHeight :" + realSizes[index].y);
            return realSizes[index].y;
        } else {
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        }
    }

}
