/*
 * Shows a dialog with one row for each platform label in a ShareParamsBuilder. When a row is
 * picked, it builds ShareSDK share params from the builder's title, text, image URL and link and
 * shares them to that platform. The builder's callback sees the platform and the params first, so
 * it can change them before the share goes out.
 */
package com.evdanix.library.share;

import android.app.Activity;
import android.app.AlertDialog;

import com.evdanix.library.share.selfshare.ShareParamsBuilder;
import com.evdanix.library.share.selfshare.SharePlatformItem;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** Shows the share sheet of the builder's platforms and shares to the one picked. */
public class ShareHelper {
    public static void share(Activity activity, final ShareParamsBuilder builder) {
        String[] labels = new String[builder.getPlatforms().size()];
        for (int i = 0; i < labels.length; i++) labels[i] = builder.getPlatforms().get(i).label;
        // which is the index of the tapped row, and labels were filled in platform order, so it
        // picks the matching item; an empty platform list gives a dialog with no rows.
        new AlertDialog.Builder(activity)
                .setItems(labels, (dialog, which) -> share(builder, builder.getPlatforms().get(which)))
                .show();
    }

    static void share(ShareParamsBuilder builder, SharePlatformItem item) {
        // Any platform name other than WechatMoments.NAME, null included, shares to WeChat
        // friends.
        Platform platform = WechatMoments.NAME.equals(item.platformName) ? new WechatMoments() : new Wechat();
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(builder.getTitle());
        params.setText(builder.getText());
        params.setImageUrl(builder.getImageUrl());
        params.setUrl(builder.getUrl());
        // Runs before platform.share, so edits to params take effect; a null callback is skipped.
        if (builder.getShareCallback() != null) builder.getShareCallback().onShare(platform, params);
        platform.share(params);
    }
}
