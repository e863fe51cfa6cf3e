package com.evdanix.tool_core.waplogin;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the page of the "url" extra in a WebView. */
public class NormalWebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) webView.loadUrl(url);
    }
}
