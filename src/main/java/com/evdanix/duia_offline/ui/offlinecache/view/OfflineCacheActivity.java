/*
 * Builds its whole screen from one TextView holding the page title.
 */
package com.evdanix.duia_offline.ui.offlinecache.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The 离线缓存 page. */
public class OfflineCacheActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("离线缓存");
        // The TextView is the root content view, so it fills the window.
        setContentView(title);
    }
}
