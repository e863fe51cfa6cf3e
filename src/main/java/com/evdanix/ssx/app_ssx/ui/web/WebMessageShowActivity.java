/*
 * Fills the web message layout from three intent extras: title goes into the header, htmlUrl loads
 * in the WebView with JavaScript enabled, and showConsult decides whether the consult button
 * shows; the back button only finishes the page.
 */
package com.evdanix.ssx.app_ssx.ui.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evdanix.ssx.app_ssx.PageRouter;
import com.evdanix.ssx.app_ssx.R;

/**
 * The push message / rich-text page that the receivers open by its ARouter path: its title, the
 * page of htmlUrl, and the consult entry when showConsult.
 */
@Route(path = "/ssx/web/WebMessageShowActivity")
public class WebMessageShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssx_activity_web_message);
        findViewById(R.id.poster_web_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.poster_web_title)).setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.ssx_web_message);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps loading inside this view instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        String htmlUrl = getIntent().getStringExtra("htmlUrl");
        if (htmlUrl != null) {
            webView.loadUrl(htmlUrl);
        }
        View consult = findViewById(R.id.ssx_web_message_consult);
        // A missing showConsult reads as false, which hides the consult button and takes it out of
        // the layout.
        consult.setVisibility(getIntent().getBooleanExtra("showConsult", false) ? View.VISIBLE : View.GONE);
        consult.setOnClickListener(v -> PageRouter.openConsult(this, "other", "c_xn_message"));
    }
}
