package com.evdanix.ssx.app_ssx.helper;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdanix.ssx.app_ssx.ui.PageActivity;
import com.evdanix.ssx.app_ssx.ui.main.SSXMainActivity;

/** Opens the app's main screen and a course, as pushes ask. */
public class AppNavigator {

    public static void startMainActivity(Context context) {
        Intent launcher = new Intent(context, SSXMainActivity.class);
        launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(launcher);
    }

    public static void openCourse(Context context, long courseId) {
        context.startActivity(PageActivity.intent(context, PageActivity.COURSE).putExtra("courseId", courseId));
    }

    /** Whether the main screen is in the app's activity stack. */
    public static boolean isMainActivityAlive(Context context) {
        return ActivityUtils.isActivityExistsInStack(SSXMainActivity.class);
    }
}
