/*
 * Handles a resume tap by logging a tracking event, then broadcasting RunningSerovericeCheck with
 * the ResumeRecording extra set to true.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tracking.Tracker;

public class T_BroadcastReceiverResumeRecord extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {


            Tracker.getInstance().logEvent(context, "Resume Recording By User").subscribe(new io.reactivex.observers.DisposableSingleObserver<model.TrackingEvent>() {
                @Override
                public void onError(Throwable th2) {
                    th2.printStackTrace();
                }

                @Override
                public void onSuccess(model.TrackingEvent trackingEvent) {
                }
            });
            // This is the same action the pause and stop receivers send, so the listener can tell
            // these requests apart only by which boolean extra is present.
            Intent broadc = new Intent("RunningSerovericeCheck");
            broadc.putExtra("ResumeRecording", true);
            context.sendBroadcast(broadc);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
