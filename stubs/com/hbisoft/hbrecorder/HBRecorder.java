// Stand-in for com.hbisoft:HBRecorder (not served by any registry). It keeps the settings and
// whether it is recording; it records nothing.
package com.hbisoft.hbrecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Screen recorder: start marks it busy, stop ends the recording and tells the listener.
 */
public class HBRecorder {
    private final Context context;
    private final HBRecorderListener listener;
    private boolean customSettings;
    private boolean hdVideo;
    private boolean audioEnabled;
    private int videoBitrate;
    private int notificationSmallIcon;
    private String notificationTitle;
    private String notificationDescription;
    private String outputPath;
    private String fileName;
    private boolean recording;

    public HBRecorder(Context context, HBRecorderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void enableCustomSettings() {
        customSettings = true;
    }

    public void recordHDVideo(boolean hdVideo) {
        this.hdVideo = hdVideo;
    }

    public void isAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setNotificationSmallIcon(int notificationSmallIcon) {
        this.notificationSmallIcon = notificationSmallIcon;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setNotificationDescription(String notificationDescription) {
        this.notificationDescription = notificationDescription;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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
