package com.evdanix.ssx.app_ssx.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The pages that the app opens by name and that live outside these sources (login, consult, the
 * live room and its replay, pages such as "SSXNewWelfare"): extra "page" names the page.
 */
public class PageActivity extends AppCompatActivity {

    public static final String EXTRA_PAGE = "page";
    public static final String LOGIN = "login";
    public static final String CONSULT = "consult";
    public static final String LIVE = "live";
    public static final String REPLAY = "replay";
    public static final String USER_INFO = "user_info";
    public static final String LIVE_LIST = "live_list";
    public static final String COURSE = "course";
    public static final String CONTENT = "content";

    public static Intent intent(Context context, String page) {
        Intent intent = new Intent(context, PageActivity.class).putExtra(EXTRA_PAGE, page);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_PAGE));
        setContentView(title);
    }
}
