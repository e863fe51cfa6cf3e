package com.evdanix.ssx.app_ssx.helper;

import android.content.Context;

import com.evdanix.ssx.app_ssx.ui.PageActivity;

/** Opens a piece of content (an article, a post) by its id. */
public class ContentNavigator {

    public static void openById(Context context, int id, String scene, String position) {
        context.startActivity(PageActivity.intent(context, PageActivity.CONTENT).putExtra("id", id)
                .putExtra("scene", scene).putExtra("position", position));
    }
}
