/*
 * Opens a full-screen WebView on the privacy policy address that the AdManager instance holds for
 * this app.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;
import com.pesonal.adsdk.AdManager;

/**
 * Shows the privacy policy address of the app config.
 */
public class S_WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_web);
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient makes the WebView load tapped links itself instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // The address is read once, when the screen is created.
        webView.loadUrl(AdManager.getInstance(this).privacyPolicyUrl);
    }
}
