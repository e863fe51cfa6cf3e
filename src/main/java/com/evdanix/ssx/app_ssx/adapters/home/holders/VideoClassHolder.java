package com.evdanix.ssx.app_ssx.adapters.home.holders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evdanix.ssx.app_ssx.ui.video.VideoListActivity;

/** The public video card: a tap opens the video classes. */
public class VideoClassHolder extends TitleHolder {

    public VideoClassHolder(View itemView) {
        super(itemView);
    }

    @Override
    void open(Context context) {
        context.startActivity(new Intent(context, VideoListActivity.class));
    }
}
