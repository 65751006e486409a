/*
 * Handles the broadcast by collapsing system dialogs, logging a tracking event and launching
 * T_RecordingActivity in a new task with both start extras set to false. All steps sit in one try,
 * so an exception at any step is printed and the remaining steps are skipped.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_RecordingActivity;

import tracking.Tracker;

/**
 * The notification's video button: starts a plain screen recording, as the interactive receiver
 * does for the recording with the camera overlay.
 */
public class T_BroadcastReceiverVideoRecording extends BroadcastReceiver {
    @Override
    @SuppressLint({"WrongConstant"})
    public void onReceive(Context context, Intent intent) {
        try {
            // Collapses the notification shade so the recording screen is not started behind it.
            context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
            // Only an error from the tracking call is acted on, by printing it. The launch below
            // does not depend on its outcome.
            Tracker.getInstance().logEvent(context, "Start Recording By User from Notification").subscribe(new io.reactivex.observers.DisposableSingleObserver<model.TrackingEvent>() {
                @Override
                public void onError(Throwable th2) {
                    th2.printStackTrace();
                }

                @Override
                public void onSuccess(model.TrackingEvent trackingEvent) {
                }
            });
            Intent recording = new Intent(context, T_RecordingActivity.class);
            recording.putExtra("TyeToStartrecorder", false);
            recording.putExtra("isUserInteractive", false);
            // Needed because a receiver's context is not an activity.
            recording.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(recording);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
