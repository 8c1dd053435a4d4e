package com.gardanex.ingenium.primeacademy.Activity.Introduction;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardanex.ingenium.primeacademy.R;

/**
 * A live class room: opens the "serverUrl" extra followed by the "roomName" extra in a WebView.
 */
public class ActivityLiveStream extends BaseActivity {
    WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_stream);
        web_view = findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(getIntent().getStringExtra("serverUrl") + getIntent().getStringExtra("roomName"));
    }
}
