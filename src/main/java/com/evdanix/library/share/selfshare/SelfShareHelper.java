/*
 * Turns a ShareContent into a ShareParamsBuilder with two fixed WeChat choices and hands it to
 * ShareHelper, which shows the sheet and sends the share. The builder's share callback maps the
 * chosen platform's name back to a ShareConstants code for the content's own callback.
 */
package com.evdanix.library.share.selfshare;

import android.app.Activity;
import android.content.Context;

import com.evdanix.library.share.ShareHelper;
import com.evdanix.tool_core.helper.ActivityManager;

import java.util.Arrays;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** Shares a ShareContent to WeChat friends or moments through ShareHelper's sheet, on the given or top activity. */
public class SelfShareHelper {

    public static void share(Context context, final ShareContent content) {
        // A context that is not an Activity falls back to the top activity, since the dialog needs
        // an activity window; when there is none, nothing is shown and the callback never runs.
        Activity activity = context instanceof Activity ? (Activity) context : ActivityManager.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        // Only the title, text and link reach the share params here; imageRes is stored as the
        // builder's appIcon.
        ShareHelper.share(activity, new ShareParamsBuilder().setTitle(content.title).setText(content.text)
                .setUrl(content.url).setAppIcon(content.imageRes)
                .setPlatforms(Arrays.asList(
                        new SharePlatformItem("微信好友", ShareConstants.WECHAT_FRIENDS, Wechat.NAME, null),
                        new SharePlatformItem("朋友圈", ShareConstants.WECHAT_MOMENTS, WechatMoments.NAME, null)))
                .setShareCallback((platform, params) -> {
                    if (content.callBack != null) {
                        // Runs just before the share is sent, reporting WECHAT_MOMENTS for the
                        // moments platform and WECHAT_FRIENDS for any other.
                        content.callBack.callBack(WechatMoments.NAME.equals(platform.getName())
                                ? ShareConstants.WECHAT_MOMENTS : ShareConstants.WECHAT_FRIENDS);
                    }
                }));
    }
}
