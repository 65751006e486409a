/*
 * Passes each broadcast it receives on to the loadAds method of the activity it was built with,
 * but only when that activity is the first splash, second splash or exit screen. Those activities
 * create one in onResume, register it for connectivity changes and unregister it in onPause.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.Receiver;

import android.content.Context;
import android.content.Intent;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.activities.S_ExitActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.activities.S_FirstSplashActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.activities.S_SecondSplashActivity;

import android.content.BroadcastReceiver;

public class S_NetworkChangeReceiver extends BroadcastReceiver {
    Context context;

    public S_NetworkChangeReceiver() {
    }

    public S_NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Uses the stored activity, not the context passed in; with the no-argument constructor
        // that field stays null, no test matches and nothing happens.
        if (this.context instanceof S_FirstSplashActivity) {
            ((S_FirstSplashActivity) this.context).loadAds();
        } else if (this.context instanceof S_SecondSplashActivity) {
            ((S_SecondSplashActivity) this.context).loadAds();
        } else if (this.context instanceof S_ExitActivity) {
            ((S_ExitActivity) this.context).loadAds();
        }
    }
}
