package com.evdanix.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.evdanix.common.UserInfoHelper;
import com.evdanix.config.AppConfig;
import com.evdanix.tool_core.helper.ApplicationHelper;

/** The app's version, the device's id, the app's type and the server environment it talks to. */
public class AppInfoHelper {

    public static String getVersionName() {
        Context context = ApplicationHelper.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The device's Android id; "" where the device has none. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String id = Settings.Secure.getString(ApplicationHelper.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static long getAppType() {
        return AppConfig.getAppType(ApplicationHelper.getContext());
    }

    /** 127474 test, 193010 rd, anything else release. */
    public static int getApiEnv() {
        return UserInfoHelper.getEnvironment();
    }
}
