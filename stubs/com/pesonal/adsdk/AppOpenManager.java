package com.pesonal.adsdk;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's app-open ad manager. No ads show, so it keeps nothing.
 */
public class AppOpenManager {

    public static void setCurrentActivity(Activity activity) {
    }
}
