/*
 * Receives menu broadcasts from the video player and turns the int extra "broadcastMeun" into an
 * action: live course lists, consult pages, sharing, ad-banner targets, a web page, a mini
 * program, or a pop-up flow. The "adbannerUrl" and "position" extras are read up front and used by
 * several branches. Menu item 20 also posts EventBus events and may force portrait orientation
 * before launching a mini program with analytics names chosen by scene. A missing or unknown menu
 * value matches no branch and does nothing.
 */
package com.evdanix.ssx.app_ssx.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.evdanix.library.share.selfshare.SelfShareHelper;
import com.evdanix.library.share.selfshare.ShareCallBack;
import com.evdanix.library.share.selfshare.ShareContent;
import com.evdanix.ssx.app_ssx.R;
import com.evdanix.ssx.app_ssx.PageRouter;
import com.evdanix.ssx.app_ssx.helper.MiniProgramLauncher;
import com.evdanix.ssx.lib_common.BuildManager;
import com.evdanix.ssx.lib_common.ssx.LivingHelper;
import com.evdanix.ssx.lib_common.ssx.SsxConstants;
import com.evdanix.ssx.lib_common.utils.LogUtils;
import com.evdanix.tool_core.utils.NetworkUtils;
import com.evdanix.ssx.lib_common.utils.CommonUtils;
import com.evdanix.video.constant.VideoConstants;
import com.evdanix.ssx.lib_common.utils.ToastUtils;
import com.evdanix.video.utils.VideoStringUtils;
import com.evdanix.videotransfer.entity.ScreenOrientationEvent;
import com.evdanix.videotransfer.entity.VideoUnlockEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import pay.freelogin.WapJumpUtils;

/**
 * 视频菜单栏广播
 */

public class VideoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {


        LogUtils.info(intent.getAction() + " VideoReceiver");

        // The key must match the sender's spelling exactly; when it is absent the default 0
        // matches no branch.
        int menuItem = intent.getIntExtra("broadcastMeun", 0);
        String url = intent.getStringExtra("adbannerUrl");
        String position = intent.getStringExtra("position");
        if (menuItem == 1) {
            LivingHelper.openLiveCourses(context,CommonUtils.getSkuId(context), "video_index", "r_video");
        } else if (menuItem == 5) {

            // The whole branch does nothing when the app type is 23.
            if (BuildManager.getInstance().getAppType() != 23) {
                // This branch needs a "position" extra, because equals is called on it and a null
                // value would throw out of onReceive. The source differs by position: SOURCE_VIDEO
                // for the secondary position and SOURCE_DEFAULT otherwise.
                if (position.equals(VideoConstants.SECONDARY_POSITION)) {
                    PageRouter.open(context,"video_index", position, SsxConstants.SOURCE_VIDEO, "c_video_data");
                } else {
                    PageRouter.open(context,"video_index", position, SsxConstants.SOURCE_DEFAULT, "c_video_data");
                }

            }
        } else if (menuItem == 3) {
            //分享
            if (!NetworkUtils.isNetworkAvailable(context)) {
                // Without a network a toast is shown and sharing is not attempted.
                ToastUtils.show(context, context.getString(R.string.ssx_no_net), 0);
                return;
            }
            // The "shareContent" extra serves as both the share title and the text, and "otherUrl"
            // supplies the link.
            SelfShareHelper.share(context,
                    new ShareContent()
                            .setTitle(intent.getStringExtra("shareContent"))
                            .setText(intent.getStringExtra("shareContent"))
                            .setUrl(intent.getStringExtra("otherUrl"))
                            .setImageRes(R.drawable.ssx_ic_launcher)
                            .setCallBack(new ShareCallBack() { @Override public void callBack(int platform) { Log.d("","i");} }));

        } else if (menuItem == 4) {
            //咨询事件
            MobclickAgent.onEvent(context, "咨询", "视频报班");
            // The position is passed twice, once as the position and once as the last argument.
            PageRouter.open(context,"video_index", position, SsxConstants.SOURCE_DEFAULT, position);
        } else if (menuItem == 8) {
            String adurl = intent.getStringExtra("adbannerUrl");
            if (!TextUtils.isEmpty(adurl)) {

                // When "adclassify" is absent it defaults to 3, so a banner without a class opens
                // goods detail.
                if (intent.getIntExtra("adclassify", 3) == 3) {
                    //商品详情
                    if (!TextUtils.isEmpty(adurl)) {
                        if (!TextUtils.isEmpty(adurl.trim())) {
                            WapJumpUtils.jumpToGoodsDetail(context, adurl, "video_index", BuildManager.getInstance().getAppTag(), SSXMessageReceiver.class.getSimpleName(), false);
                        }
                    }
                } else if (intent.getIntExtra("adclassify", 3) == 4) {
                    //专柜
                    if (adurl.contains("mall:")) {
                        // Everything after the first colon is taken, so "mall:42" opens the shop
                        // with "42".
                        WapJumpUtils.jumpToBookShop(context, adurl.substring(adurl.indexOf(":") + 1), "other");
                    } else {
                        // The ad URL is not used here; the goods list is opened for the current
                        // SKU.
                        WapJumpUtils.jumpToGoodsList(context,CommonUtils.getSkuId(context), "video_index", BuildManager.getInstance().getAppTag(), SSXMessageReceiver.class.getSimpleName(), true);
                    }
                }

            }
        } else if (menuItem == 7) {
            //富文本界面

            String htmlUrl = intent.getStringExtra("adbannerUrl");
            if (!TextUtils.isEmpty(htmlUrl)) {
                // The page always gets an empty title, htmlID 1 and the message type "video".
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/ssx/web/WebMessageShowActivity").withString("title", "")
                        .withString("htmlUrl", htmlUrl)
                        .withInt("htmlID", 1)
                        .withString("msgType", "video")
                        .withBoolean("showConsult", true)
                        .navigation();
            }
        } else if (menuItem == 12 || menuItem == 11) {
            // These items do what item 4 does, without the analytics event.
            PageRouter.open(context,"video_index", position, SsxConstants.SOURCE_DEFAULT, position);
        } else if (menuItem == 10 || menuItem == 14) {
            LivingHelper.openLiveCourses(context,CommonUtils.getSkuId(context), "video_index", "r_video");

        } else if (menuItem == 19) {

            //小程序
            if (!VideoStringUtils.isEmpty(url)) {
                // Only the value "113" launches a mini program; any other non-empty url does
                // nothing.
                if (url.equals("113")) {
                    com.evdanix.ssx.lib_common.wxapi.WxMiniProgramHelper.open(context, "MINI_PROGRAM_ORIGINAL_ID", "");
                }
            }

        } else if (menuItem == 20) {
            // A scene other than 1, 2 or 3 leaves both names empty, and launch is still called
            // with them.
            String name = "";
            String triggerName = "";
            int scene = intent.getIntExtra("focus_on_lp_scene", 0);
            switch (scene) {
                case 1:
                    name = "Pop_up1_pv";
                    triggerName = "Pop_up1_button";
                    break;
                case 2:
                    name = "Pop_up2_pv";
                    triggerName = "Pop_up2_button";
                    // Scene 2 posts an orientation event and, if the screen is currently in
                    // landscape, forces portrait and then posts VideoUnlockEvent.
                    EventBus.getDefault().post(
                            new ScreenOrientationEvent(2));
                    if (context.getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_LANDSCAPE) {
                        if (context instanceof AppCompatActivity) {
                            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            // When the receiver's context is not an AppCompatActivity, the
                            // activity that PageRouter reports as current is rotated instead.
                            PageRouter.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        EventBus.getDefault().post(new VideoUnlockEvent());
                    }
                    break;
                case 3:
                    name = "Pop_up3_pv";
                    triggerName = "Pop_up3_button";
                    // Scene 3 posts the same orientation event as scene 2 but leaves the
                    // orientation as it is.
                    EventBus.getDefault().post(new ScreenOrientationEvent(2));
                    break;
            }
            // launch runs for every scene value, after any orientation change above.
            MiniProgramLauncher.Companion.launch(context,name,triggerName);
        }
    }


}
