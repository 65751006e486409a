/*
 * Starts an interactive recording from a notification by closing system dialogs and logging a
 * tracking event. It then opens the recording activity in a new task with TyeToStartrecorder set
 * to false and isUserInteractive set to true.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_RecordingActivity;

import tracking.Tracker;

public class T_BroadcastReceiverVideoIRecording extends BroadcastReceiver {
    @Override
    @SuppressLint({"WrongConstant"})
    public void onReceive(Context context, Intent intent) {
        try {


            // Collapses open system dialogs, such as the notification shade, before the activity
            // appears.
            context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
            Tracker.getInstance().logEvent(context, "Start Recording Interactive By User from Notification").subscribe(new io.reactivex.observers.DisposableSingleObserver<model.TrackingEvent>() {
                @Override
                public void onError(Throwable th2) {
                    th2.printStackTrace();
                }

                @Override
                public void onSuccess(model.TrackingEvent trackingEvent) {
                }
            });
            Intent interactive = new Intent(context, T_RecordingActivity.class);
            // The screenshot receiver sets this extra to true. This path sets it to false and adds
            // isUserInteractive, so the activity can tell the two start modes apart.
            interactive.putExtra("TyeToStartrecorder", false);
            interactive.putExtra("isUserInteractive", true);
            // This is the same FLAG_ACTIVITY_NEW_TASK value the screenshot receiver uses, and it
            // is needed to launch an activity from a receiver context.
            interactive.addFlags(268435456);
            context.startActivity(interactive);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
