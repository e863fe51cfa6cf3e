package com.evdanix.ssx.app_ssx.helper;

import android.content.Context;

import com.evdanix.ssx.lib_common.wxapi.WxMiniProgramHelper;

/** Opens a numbered route: the mini program's classify page of that type. */
public class RouteNavigator {

    public static final String MINI_PROGRAM_ID = "YOUR_WX_MINI_PROGRAM_ID";

    public static void navigate(Context context, int route) {
        WxMiniProgramHelper.open(context, MINI_PROGRAM_ID, "pages/index/classify?type=" + route);
    }
}
