package com.evdanix.ssx.app_ssx.ui.home;

import androidx.appcompat.app.AppCompatActivity;

/** Job offers (求职). */
public class SSXRecruitActivity extends AppCompatActivity {
}
