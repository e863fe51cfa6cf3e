package com.evdanix.ssx.app_ssx.ui.web;

import android.app.Activity;

import com.alibaba.android.arouter.facade.annotation.Route;

/** The push message / rich-text page that the receivers open by its ARouter path. */
@Route(path = "/ssx/web/WebMessageShowActivity")
public class WebMessageShowActivity extends Activity {
}
