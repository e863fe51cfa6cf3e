package com.evdanix.clockin.helper;

import androidx.fragment.app.FragmentManager;

/** The daily clock-in. */
public interface ClockInHelper {

    /** Shows the clock-in dialog, once a day per user. */
    void showClockInDialog(FragmentManager manager);
}
