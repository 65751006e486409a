/*
 * Stops T_FloatingService when its broadcast arrives, and prints any failure instead of letting it
 * escape.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class T_BroadcastReceiverStopBubble extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            // This returns false instead of failing if the service is not running.
            context.stopService(new Intent(context, T_FloatingService.class));

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
