/*
 * Passes its view, context, activity or fragment straight to Glide.with, whose returned
 * RequestManager follows that owner's lifecycle, so loads started through a Fragment or Activity
 * pause and clear with that screen.
 */
package com.evdanix.ssx.lib_common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** Image loading for the app's views, through Glide. */
public class ImageLoader {

    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }
}
