package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class T_BroadcastReceiverShowBubble extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            // This sends a request with the same action and extra scheme as the other receivers,
            // with NeShowFloatingBubble set.
            Intent broadc = new Intent("RunningSerovericeCheck");
            broadc.putExtra("NeShowFloatingBubble", true);
            context.sendBroadcast(broadc);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
