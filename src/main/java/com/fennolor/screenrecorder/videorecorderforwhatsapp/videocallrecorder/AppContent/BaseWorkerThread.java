package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

/**
 * Calling setActive or stopWork always throws, so callers must not reach them.
 */
public class BaseWorkerThread extends Thread {

    // Stub: always throws a NullPointerException
    public void setActive(boolean active) {
        throw null;
    }

    // Stub: always throws a NullPointerException
    public final void stopWork() {
        throw null;
    }
}
