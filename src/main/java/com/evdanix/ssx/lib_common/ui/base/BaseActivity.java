package com.evdanix.ssx.lib_common.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/** A page with a layout of its own (getLayoutId) whose views are set up in initViews(). */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    public void setStatusBarColor(int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }
}
