package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * Stand-in for Fresco's SimpleDraweeView. Fresco's parts are AARs whose image pipeline needs
 * Android native libraries (soloader, imagepipeline-native, memory-type-native) that cannot load on
 * the JVM under Robolectric, and the view needs Fresco.initialize over that pipeline. This one is an
 * ImageView that hands the URL to Glide (served).
 */
public class SimpleDraweeView extends AppCompatImageView {

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageURI(String uriString) {
        Glide.with(this).load(uriString).into(this);
    }
}
