/*
 * Closes system dialogs, then opens the recording activity with TyeToStartrecorder set to true.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_RecordingActivity;

public class T_BroadcastReceiverScreenShot extends BroadcastReceiver {
    @Override
    @SuppressLint({"WrongConstant"})
    public void onReceive(Context context, Intent intent) {
        try {


            context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
            Intent Shotintent = new Intent(context, T_RecordingActivity.class);
            Shotintent.putExtra("TyeToStartrecorder", true);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. A receiver's context is not an activity,
            // so it needs this flag to start one, and the raw value is why WrongConstant is
            // suppressed.
            Shotintent.addFlags(268435456);
            context.startActivity(Shotintent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
