package com.evdanix.video.constant;

/** Positions of the video player's menu. */
public class VideoConstants {
    /** The player's second-level menu. */
    public static final String SECONDARY_POSITION = "video_secondary";
}
