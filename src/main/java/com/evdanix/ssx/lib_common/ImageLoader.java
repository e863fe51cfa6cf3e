package com.evdanix.ssx.lib_common;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** Image loading for the app's views, through Glide. */
public class ImageLoader {

    public static RequestManager with(View view) {
        return Glide.with(view);
    }
}
