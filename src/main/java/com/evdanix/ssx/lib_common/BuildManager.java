package com.evdanix.ssx.lib_common;

import android.content.Context;

import com.evdanix.tool_core.helper.ApplicationHelper;

/**
 * What this build of the app is: its app type (8 adds the 普通话 entry) and build type (8 names the
 * SKUs by their virtual names and picks them by user id), and the 普通话 module's helper.
 */
public class BuildManager {

    private static final BuildManager INSTANCE = new BuildManager();

    private int appType = 8;
    private int buildType = 0;
    /** Names this app to the shop pages. */
    private final String appTag = "ssx";
    private final PthHelper pthHelper = new PthHelper();

    public static BuildManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return ApplicationHelper.getContext();
    }

    public int getAppType() {
        return appType;
    }

    /** The app type as the order list page takes it. */
    public String getOrderListParam() {
        return String.valueOf(appType);
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getAppTag() {
        return appTag;
    }

    public int getBuildType() {
        return buildType;
    }

    public void setBuildType(int buildType) {
        this.buildType = buildType;
    }

    public PthHelper getPthHelper() {
        return pthHelper;
    }
}
