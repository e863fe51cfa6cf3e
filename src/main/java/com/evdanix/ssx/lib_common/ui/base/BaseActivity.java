package com.evdanix.ssx.lib_common.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evdanix.ssx.app_ssx.R;
import com.gyf.immersionbar.ImmersionBar;

/**
 * A page with a layout of its own (getLayoutId) whose views are set up in initView() and
 * initViews(). A layout's title bar is the view with id ssx_title_bar; isTitleBarShown() false lays
 * the page under a transparent status bar instead.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public void initViews() {
    }

    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (!isTitleBarShown()) {
            ImmersionBar.with(this).transparentStatusBar().init();
        }
        initView();
        initViews();
    }

    public boolean isTitleBarShown() {
        return true;
    }

    public void setStatusBarColor(int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    /** Colours the title bar and, with it, the status bar above it. */
    public void setTitleBarColor(int colorRes) {
        View titleBar = findViewById(R.id.ssx_title_bar);
        if (titleBar != null) {
            titleBar.setBackgroundColor(ContextCompat.getColor(this, colorRes));
        }
        setStatusBarColor(colorRes);
    }
}
