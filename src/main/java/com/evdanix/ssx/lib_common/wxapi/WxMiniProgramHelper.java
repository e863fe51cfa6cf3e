/*
 * Starts WeChat's launcher activity directly in a new task, passing the mini program's original id
 * and page path as extras.
 */
package com.evdanix.ssx.lib_common.wxapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** Opens a WeChat mini program (its original id and page path) in the WeChat app. */
public class WxMiniProgramHelper {

    public static void open(Context context, String originalId, String path) {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"))
                .putExtra("userName", originalId).putExtra("path", path)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If WeChat is not installed, the explicit component cannot be resolved, so a short toast
        // asks the user to install it instead.
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            android.widget.Toast.makeText(context, "请先安装微信", android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
