package com.evdanix.frame;

import android.content.Context;

import com.evdanix.tool_core.helper.ApplicationHelper;

/** The class (SKU) the user studies, kept in shared preferences; 0 when none was picked. */
public class ClassHelper {
    public static void setClassId(long classId) {
        ApplicationHelper.getContext().getSharedPreferences("class_state", Context.MODE_PRIVATE).edit().putLong("classId", classId).apply();
    }

    public static long getClassId() {
        return ApplicationHelper.getContext().getSharedPreferences("class_state", Context.MODE_PRIVATE).getLong("classId", 0);
    }
}
