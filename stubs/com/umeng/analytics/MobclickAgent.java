package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the umeng analytics SDK (an outside analytics service): events are written to the
 * log instead of being sent.
 */
public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i("MobclickAgent", "event " + eventId + " " + label);
    }

    public static void onPageStart(String page) {
        Log.i("MobclickAgent", "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.i("MobclickAgent", "page end " + page);
    }

    public static void onResume(Context context) {
        Log.i("MobclickAgent", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("MobclickAgent", "pause " + context.getClass().getSimpleName());
    }
}
