package com.gardanex.ingenium.primeacademy.Activity.Introduction;

/**
 * A live class room: opens the "serverUrl" extra followed by the "roomName" extra in a WebView.
 */
public class ActivityLiveStream extends ActivityBBBStream {

    @Override
    protected String getStreamUrl() {
        return super.getStreamUrl() + getIntent().getStringExtra("roomName");
    }
}
