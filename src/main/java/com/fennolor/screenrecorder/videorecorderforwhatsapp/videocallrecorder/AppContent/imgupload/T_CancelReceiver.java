/*
 * Handles the notification's cancel action. It raises the upload service's static flag and
 * broadcasts CancelUpload so a running upload cancels its call. It then removes the progress
 * notification and stops the service.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imgupload;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class T_CancelReceiver extends BroadcastReceiver {

    @Override
    @SuppressLint("WrongConstant")
    public void onReceive(Context context, Intent intent) {

        try {
            T_ImageUploadService.cancelled = true;
            context.sendBroadcast(new Intent("CancelUpload"));

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 132 is the notificationId that T_ImageUploadService posts its progress under.
            manager.cancel(132);
            // The literal 1 is Toast.LENGTH_LONG, hence the suppressed constant warning.
            Toast.makeText(context, "Cancelled Successfully", 1).show();
            context.stopService(new Intent(context, T_ImageUploadService.class));
        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
