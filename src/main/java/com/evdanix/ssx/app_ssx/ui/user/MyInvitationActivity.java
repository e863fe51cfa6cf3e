/*
 * Shows only the page title: onCreate builds one TextView in code and sets it as the whole content
 * view, so there is no layout file and nothing is loaded.
 */
package com.evdanix.ssx.app_ssx.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

/** The 我的帖子 page, opened by its ARouter path. */
@Route(path = "/ssx/user/MyInvitationActivity")
public class MyInvitationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("我的帖子");
        setContentView(title);
    }
}
