/*
 * Shows a single text view titled "完善简历" as the whole page, with no layout file.
 */
package com.evdanix.recruit.ui.resume.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The 完善简历 page. */
public class TipResumeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("完善简历");
        setContentView(title);
    }
}
