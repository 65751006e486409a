package com.pesonal.adsdk;

import android.app.Application;

/**
 * Stand-in for the ad SDK's application base class. The real one sets up the ad networks; this
 * one has no ads to set up, so it is a plain Application.
 */
public class AdsApplication extends Application {
}
