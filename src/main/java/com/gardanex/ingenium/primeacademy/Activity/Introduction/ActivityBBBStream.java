package com.gardanex.ingenium.primeacademy.Activity.Introduction;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardanex.ingenium.primeacademy.R;

/**
 * A big blue button class: opens the join URL of the "serverUrl" extra in a WebView.
 * ActivityLiveStream opens its room the same way.
 */
public class ActivityBBBStream extends BaseActivity {
    WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbb_stream);
        web_view = findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(getStreamUrl());
    }

    /** The address to open: the "serverUrl" extra. */
    protected String getStreamUrl() {
        return getIntent().getStringExtra("serverUrl");
    }
}
