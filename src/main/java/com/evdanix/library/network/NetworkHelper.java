/*
 * Both methods hand the context to the tool_core NetworkUtils.isNetworkAvailable and return its
 * answer unchanged, so the two give the same answer.
 */
package com.evdanix.library.network;

import android.content.Context;

import com.evdanix.tool_core.utils.NetworkUtils;

/** The network state, as {@link NetworkUtils} reads it. */
public class NetworkHelper {

    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
