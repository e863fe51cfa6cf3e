package com.evdanix.puwmanager;

/** Holds back the app's pop-up windows while paused (for example during a full-screen video). */
public class PuwManager {
    private static final PuwManager INSTANCE = new PuwManager();
    private boolean paused;

    public static PuwManager getInstance() {
        return INSTANCE;
    }

    public void pauseShow() {
        paused = true;
    }

    public void resumeShow() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }
}
