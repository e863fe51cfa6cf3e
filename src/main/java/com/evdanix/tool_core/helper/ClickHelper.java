/*
 * Each setter that binds a listener ends in setOnClickListener, whose wrapper keeps its own
 * last-click time, so throttling is per binding.
 */
package com.evdanix.tool_core.helper;

import android.view.View;

import com.evdanix.tool_core.base.ClickListeners;

/** Click setters that drop a second click on the same view within 500 ms. */
public class ClickHelper {
    private static final long INTERVAL = 500;

    public static void setOnClickListener(View view, final View.OnClickListener listener) {
        if (view == null) return;
        view.setOnClickListener(new View.OnClickListener() {
            // Zero means no click yet, so the first click always passes; uptime is used so
            // wall-clock changes do not matter.
            long last;

            @Override
            public void onClick(View v) {
                long now = android.os.SystemClock.uptimeMillis();
                // With clicks at 1000 and 1300 ms the second is dropped (300 < 500); a third at
                // 1600 passes because last stayed 1000.
                if (last != 0 && now - last < INTERVAL) return;
                last = now;
                listener.onClick(v);
            }
        });
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) setOnClickListener(view, listener);
    }

    /** A null listener unbinds the view. */
    public static void bindClick(View view, View.OnClickListener listener) {
        if (view == null) return;
        if (listener == null) {
            view.setOnClickListener(null);
            // setOnClickListener(null) leaves the view clickable, hence the explicit reset.
            view.setClickable(false);
        } else {
            setOnClickListener(view, listener);
        }
    }

    public static void setOnClick(View view, final ClickListeners.OnViewClickListener listener) {
        setOnClickListener(view, listener::onClick);
    }
}
