/*
 * Shows the main layout, stores this activity in a public static field and starts
 * T_FloatingService on every create. startService on a service that is already running does not
 * create a second instance, but it delivers the intent to that service again.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.T_FloatingService;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import model.RecordedFile;

/**
 * The app's main screen: it starts the floating bubble service, from which recordings start.
 */
public class T_MainActivity extends AppCompatActivity {
    public static T_MainActivity cachedInstance;
    public static RecordedFile recordedFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_recorder);
        // Overwritten by each new instance, so it refers to the most recently created one.
        cachedInstance = this;
        startService(new Intent(this, T_FloatingService.class));
    }
}
