/*
 * Sends the user to the system page for this app's notification settings.
 */
package com.evdanix.ssx.lib_common.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class NoticePermissionUtils {

    /** Opens the system page of this app's notification settings. */
    public static void openPermissionSetting(Context context) {
        // With no context there is nothing to start the page from, so the call does nothing.
        if (context == null) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application,
        // start the page.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
