package com.evdanix.tool_core.helper;

import android.content.Intent;
import android.os.Bundle;

public class JumpHelper {
    /** Starts the screen of route from the application context. */
    public static void jump(int route, Bundle extras) {
        Intent intent = RouterHelper.createIntent(route, extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationHelper.getContext().startActivity(intent);
    }
}
