/*
 * Reports whether the device has a connected active network.
 */
package com.evdanix.tool_core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evdanix.tool_core.helper.ApplicationHelper;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(ApplicationHelper.getContext());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as no network rather than as an error.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Connected means a link exists, not that the internet is reachable.
        return info != null && info.isConnected();
    }
}
