package com.evdanix.ssx.app_ssx.ui.video;

import androidx.appcompat.app.AppCompatActivity;

/** The free video classes. */
public class VideoListActivity extends AppCompatActivity {
}
