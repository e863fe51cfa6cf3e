package com.evdanix.tool_core.helper;

import android.content.Context;
import android.content.SharedPreferences;

/** The recruit module's résumé state ("0" none yet) and whether a position's tip page is on. */
public class ResumeStateHelper {

    private static final String PREFS = "ssx_resume";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getResumeState(Context context, String defaultState) {
        return prefs(context).getString("state", defaultState);
    }

    public static boolean isTipResumeEnabled(Context context, long positionId) {
        return prefs(context).getBoolean("tip_" + positionId, true);
    }
}
