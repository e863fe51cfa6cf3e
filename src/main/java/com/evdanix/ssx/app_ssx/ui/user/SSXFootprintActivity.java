/*
 * The whole page is a single TextView holding the fixed title, made in onCreate and set as the
 * content view in place of a layout resource.
 */
package com.evdanix.ssx.app_ssx.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

/** The 我的足迹 page, opened by its ARouter path. */
@Route(path = "/ssx/user/SSXFootprintActivity")
public class SSXFootprintActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("我的足迹");
        setContentView(title);
    }
}
