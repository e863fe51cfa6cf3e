/*
 * Opens the wallet as a wap page in PayWebActivity. Its URL comes from WapJumpUtils, built from
 * this build's app type and the pay module's user info.
 */
package com.evdanix.ssx.app_ssx.helper;

import android.content.Context;
import android.content.Intent;

import com.evdanix.ssx.lib_common.BuildManager;

import pay.clientZfb.paypost.creater.PayCreater;
import pay.freelogin.WapJumpUtils;
import pay.freelogin.WapLoginFree;
import pay.webview.PayWebActivity;

public class WalletHelper {

    /** Opens the wallet's wap page. */
    public static void openWallet(Context context) {
        WapLoginFree loginFree = new WapLoginFree();
        loginFree.appType = BuildManager.getInstance().getAppType();
        String url = WapJumpUtils.getWapUrl("wallet", loginFree, PayCreater.getInstance().callBack.wapUserInfo);
        // NEW_TASK lets a Context that is not an activity start the page.
        context.startActivity(new Intent(context, PayWebActivity.class).putExtra("url", url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
