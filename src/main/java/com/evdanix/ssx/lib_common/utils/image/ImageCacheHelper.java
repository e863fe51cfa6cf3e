package com.evdanix.ssx.lib_common.utils.image;

import android.app.Activity;

import com.bumptech.glide.Glide;

/** Loads images ahead into Glide's cache, so the page that shows them later has them at once. */
public class ImageCacheHelper {

    private ImageCacheHelper() {
    }

    public static ImageCacheHelper with(Activity activity) {
        return new ImageCacheHelper();
    }

    public void cacheImage(Activity activity, int resId) {
        if (activity != null) {
            Glide.with(activity).load(resId).preload();
        }
    }
}
