// Stand-in for com.hbisoft:HBRecorder (not served by any registry). It keeps whether it is recording and
// records nothing.
package com.hbisoft.hbrecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Screen recorder: its settings have no effect; start marks it busy, stop ends the recording and
 * tells the listener.
 */
public class HBRecorder {
    private final HBRecorderListener listener;
    private boolean recording;

    public HBRecorder(Context context, HBRecorderListener listener) {
        this.listener = listener;
    }

    public void enableCustomSettings() {
    }

    public void recordHDVideo(boolean hdVideo) {
    }

    public void isAudioEnabled(boolean audioEnabled) {
    }

    public void setVideoBitrate(int videoBitrate) {
    }

    public void setNotificationSmallIcon(int notificationSmallIcon) {
    }

    public void setNotificationTitle(String notificationTitle) {
    }

    public void setNotificationDescription(String notificationDescription) {
    }

    public void setOutputPath(String outputPath) {
    }

    public void setFileName(String fileName) {
    }

    /** Starts a recording with the screen-capture consent result (data, resultCode). */
    public void startScreenRecording(Intent data, int resultCode, Activity activity) {
        recording = true;
    }

    public boolean isBusyRecording() {
        return recording;
    }

    /** Ends a running recording and tells the listener; does nothing when not recording. */
    public void stopScreenRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        listener.HBRecorderOnComplete();
    }
}
