/*
 * Handles a pause tap by logging a tracking event, then broadcasting the shared
 * RunningSerovericeCheck action with the PauseRecording extra set to true.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tracking.Tracker;

public class T_BroadcastReceiverPauseRecord extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            // Tracking errors reach onError and are only printed, so they never stop the broadcast
            // below.
            Tracker.getInstance().logEvent(context, "Pause Recording By User").subscribe(new io.reactivex.observers.DisposableSingleObserver<model.TrackingEvent>() {
                @Override
                public void onError(Throwable th2) {
                    th2.printStackTrace();
                }

                @Override
                public void onSuccess(model.TrackingEvent trackingEvent) {
                }
            });
            Intent broadc = new Intent("RunningSerovericeCheck");
            broadc.putExtra("PauseRecording", true);
            context.sendBroadcast(broadc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
