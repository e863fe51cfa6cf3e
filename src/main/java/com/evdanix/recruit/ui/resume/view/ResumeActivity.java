/*
 * Shows a single text view titled "我的简历" as the whole page, with no layout file.
 */
package com.evdanix.recruit.ui.resume.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The 我的简历 page. */
public class ResumeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("我的简历");
        setContentView(title);
    }
}
