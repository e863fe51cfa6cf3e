/*
 * Static shortcuts: the user id comes from the LoginUserInfoHelper instance and the SKU id from
 * AppConfig, cast to int. getHomeType returns that same SKU id.
 */
package com.evdanix.ssx.lib_common.utils;

import android.content.Context;

import com.evdanix.config.AppConfig;

import duia.duiaapp.login.core.helper.LoginUserInfoHelper;

public class CommonUtils {

    public static int getUserId(Context context) {
        return LoginUserInfoHelper.getInstance().getUserId();
    }

    public static int getSkuId(Context context) {
        return (int) AppConfig.getSkuId(context);
    }

    /** Which home the 普通话 module shows: the current SKU's. */
    public static int getHomeType(Context context) {
        return getSkuId(context);
    }
}
