package com.evdanix.tool_core.helper;

import android.widget.Toast;

public class ToastHelper {
    public static void show(String text) {
        Toast.makeText(ApplicationHelper.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
