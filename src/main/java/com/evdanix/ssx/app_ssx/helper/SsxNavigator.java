package com.evdanix.ssx.app_ssx.helper;

import android.app.Activity;

public class SsxNavigator {

    /** Opens the page where the user unlocks: the learning planner. */
    public static void openUnlockPage(Activity activity, int scene) {
        ActivityNavigationKt.navigate(activity);
    }
}
