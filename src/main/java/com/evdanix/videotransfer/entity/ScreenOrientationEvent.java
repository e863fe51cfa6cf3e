package com.evdanix.videotransfer.entity;

/** Asks the video page for an orientation (Configuration.ORIENTATION_*). */
public class ScreenOrientationEvent {

    private final int orientation;

    public ScreenOrientationEvent(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
