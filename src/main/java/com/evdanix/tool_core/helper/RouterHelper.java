package com.evdanix.tool_core.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens screens by route number: the one router behind {@link IntentHelper} and {@link JumpHelper}.
 * Routes name their Activity by class name, so this package needs none of the screens' classes.
 */
public class RouterHelper {

    private static final Map<Integer, String> ROUTES = new HashMap<>();

    static {
        ROUTES.put(61552, "com.evdanix.ai_class.ui_new.course_home.BaoXianActivity");
        ROUTES.put(61553, "com.evdanix.opencourse.info.OpenCourseDetailActivity");
        ROUTES.put(61556, "com.evdanix.ai_class.ui.addofflinecache.view.MyCacheActivity");
        ROUTES.put(61569, "com.evdanix.ai_class.ui.aiclass.view.download.CoursewareFileActivity");
        ROUTES.put(61574, "com.evdanix.ai_class.ui.addofflinecache.view.VideoAndPdfCacheActivity");
    }

    /** The intent for route; extras (may be null) are added to it. Unknown routes throw. */
    public static Intent createIntent(int route, Bundle extras) {
        String activity = ROUTES.get(route);
        if (activity == null) throw new IllegalArgumentException("unknown route " + route);
        Context context = ApplicationHelper.getContext();
        Intent intent = new Intent().setClassName(context, activity);
        if (extras != null) intent.putExtras(extras);
        return intent;
    }
}
