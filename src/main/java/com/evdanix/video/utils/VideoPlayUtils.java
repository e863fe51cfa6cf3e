package com.evdanix.video.utils;

import android.content.Context;
import android.media.AudioManager;

import com.evdanix.wulivideo.core.manager.TSpeakPlayerManager;

public class VideoPlayUtils {
    /** Stops the video that is playing. */
    public static void reset() {
        TSpeakPlayerManager.getInstance().stopPlayer();
    }

    /** Gives the audio focus back. */
    public static void release(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) am.abandonAudioFocus(null);
    }
}
