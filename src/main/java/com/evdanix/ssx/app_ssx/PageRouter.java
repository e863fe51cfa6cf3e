package com.evdanix.ssx.app_ssx;

import android.content.Context;

import com.evdanix.ssx.app_ssx.ui.PageActivity;

/** Opens the app's pages by name. */
public class PageRouter {

    /** The consult page, told where the user came from. */
    public static void open(Context context, String position, String scene, String source, String tag) {
        context.startActivity(PageActivity.intent(context, PageActivity.CONSULT)
                .putExtra("position", position).putExtra("scene", scene)
                .putExtra("source", source).putExtra("tag", tag));
    }

    public static void openPage(Context context, String page) {
        context.startActivity(PageActivity.intent(context, page));
    }
}
