// Stand-in for com.hbisoft:HBRecorder (not served by any registry).
package com.hbisoft.hbrecorder;

/**
 * Told when a screen recording ends or fails.
 */
public interface HBRecorderListener {

    void HBRecorderOnComplete();

    void HBRecorderOnError(int errorCode, String reason);
}
