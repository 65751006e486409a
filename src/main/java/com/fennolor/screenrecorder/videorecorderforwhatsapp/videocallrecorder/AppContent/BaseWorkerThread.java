/*
 * The run loop waits until the requested state (active) differs from the last state handed on
 * (applied), or until a stop is requested. It copies the new state under the lock and then calls
 * onActiveChanged outside it. Both flags start true, so there is no callback until
 * setActive(false).
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

/**
 * Worker thread that is switched between active and inactive; each change is handed to
 * onActiveChanged on this thread, in order. stopWork ends the thread.
 */
public class BaseWorkerThread extends Thread {
    private boolean active = true;
    private boolean applied = true;
    private boolean stopped;

    public BaseWorkerThread(String name) {
        super(name);
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
        notifyAll();
    }

    public final synchronized void stopWork() {
        this.stopped = true;
        notifyAll();
    }

    protected void onActiveChanged(boolean active) {
    }

    @Override
    public void run() {
        while (true) {
            boolean next;
            synchronized (this) {
                // Flips that cancel out before the thread wakes produce no callback. For example,
                // false then true leaves active equal to applied.
                while (!this.stopped && this.active == this.applied) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread just as stopWork does, with no final
                        // callback.
                        return;
                    }
                }
                if (this.stopped) {
                    return;
                }
                next = this.applied = this.active;
            }
            // Runs outside the lock so setActive and stopWork never block on the subclass; a stop
            // requested meanwhile is seen on the next pass.
            onActiveChanged(next);
        }
    }
}
