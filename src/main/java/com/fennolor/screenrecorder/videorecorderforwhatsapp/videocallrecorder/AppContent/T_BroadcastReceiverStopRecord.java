/*
 * Stops recording by releasing the media projection and virtual display held in static fields on
 * T_FloatingService. It then logs a stop event and broadcasts RunningSerovericeCheck with the
 * ShowFloating extra.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tracking.Tracker;

public class T_BroadcastReceiverStopRecord extends BroadcastReceiver {
    @Override
    @SuppressLint({"NewApi"})
    public void onReceive(Context context, Intent intent) {

        // This teardown runs outside the try, so an exception here leaves the receiver and skips
        // the event and the broadcast below.
        if (T_FloatingService.mediaProjection != null) {
            T_FloatingService.mediaProjection.stop();
            // Nulling the shared field makes a second stop request skip this branch.
            T_FloatingService.mediaProjection = null;
        }
        if (T_FloatingService.virtualDisplay != null) {
            T_FloatingService.virtualDisplay.release();
        }
        try {


            Tracker.getInstance().logEvent(context, "Stop Recording By User").subscribe(new io.reactivex.observers.DisposableSingleObserver<model.TrackingEvent>() {
                @Override
                public void onError(Throwable th2) {
                    th2.printStackTrace();
                }

                @Override
                public void onSuccess(model.TrackingEvent trackingEvent) {
                }
            });
            Intent broadc = new Intent("RunningSerovericeCheck");
            broadc.putExtra("ShowFloating", true);
            context.sendBroadcast(broadc);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
