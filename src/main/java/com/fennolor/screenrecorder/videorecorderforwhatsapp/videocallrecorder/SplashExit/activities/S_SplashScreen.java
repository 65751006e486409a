/*
 * Runs the launch splash. It fetches the remote app config through the inherited loadAppConfig,
 * passing the installed version code, and reacts to the callbacks. onUpdate and onRedirect show
 * blocking dialogs, and onReload restarts this activity. onSuccess turns on app-open ads when the
 * stored settings allow, preloads an interstitial, and after four seconds shows the splash
 * interstitial before moving on to S_FirstSplashActivity. adReady is set in onSuccess and checked
 * in goToFirstSplash, so the hand-off only happens after a successful config load.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;
import com.pesonal.adsdk.ADS_SplashActivity;
import com.pesonal.adsdk.AdManager;
import com.pesonal.adsdk.AppConfigListener;
import com.pesonal.adsdk.AppOpenManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

import utils.NetworkUtils;

public class S_SplashScreen extends ADS_SplashActivity {

    private SharedPreferences prefs;
/**
 * Set to true only in onSuccess; goToFirstSplash does nothing while it is false.
 */
boolean adReady = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are requested before super.onCreate and setContentView so that they
        // apply to this window.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_splash_screen);
        // Registers this activity with AppOpenManager before any config result arrives.
        AppOpenManager.setCurrentActivity(S_SplashScreen.this);
        printSignatureHash();
        // The version code is 0 when the package lookup in getVersionCode fails.
        loadAppConfig(this, getVersionCode(), new AppConfigListener() {
            @Override
            public void onUpdate(String url) {
                showUpdateDialog(url);
            }

            @Override
            public void onSuccess() {
                adReady=true;
                // Reads the app-open flag and ad unit ID from preferences named after the package.
                // A missing flag reads as false and a missing ID as empty, and either one keeps
                // app-open ads off. All three conditions must hold before an AppOpenManager is
                // created.
                prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                boolean IS_APP_OPEN_AD = prefs.getBoolean("app_AppOpenAdStatus",false);
                String APP_OPEN_ID = prefs.getString("AppOpenID","");
                if (IS_APP_OPEN_AD && !APP_OPEN_ID.isEmpty() && isNetworkConnected()){
                    new AppOpenManager();
                }
                AdManager.getInstance(S_SplashScreen.this).loadInterstitialAd(S_SplashScreen.this, new AdManager.InterstitialLoadCallback() {
                    @Override
                    public void onAdFailed() {

                    }

                    @Override
                    public void onAdLoaded() {

                    }
                }, AdManager.interstitialAdType);
                // After 4000 ms, if the config requires internet and none is available, a toast is
                // shown and the user stays on the splash; otherwise goToFirstSplash shows the
                // splash interstitial.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ADS_SplashActivity.requireInternet && !NetworkUtils.isNetworkAvailable(S_SplashScreen.this)) {
                            Toast.makeText(S_SplashScreen.this, "Please enable internet connection to further proceed!", Toast.LENGTH_SHORT).show();
                        } else {
                            goToFirstSplash();
                        }
                    }
                }, 4000);
            }

            @Override
            public void onRedirect(String url) {
                showInstallDialog(url);
            }

            @Override
            public void onGetExtraData(JSONObject jsonObject) {
            }

            @Override
            public void onReload() {
                // Starts a new instance of the splash and finishes this one, so the config load
                // runs again from the start.
                startActivity(new Intent(S_SplashScreen.this,S_SplashScreen.class));
                finish();
            }
        });
        findViewById(R.id.iv_logo).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_splash_logo));
        findViewById(R.id.iv_text_appname).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_splash_app_name));
    }


    /**
     * The first splash opens only after the splash interstitial is closed, and this activity
     * finishes so back does not return here.
     */
    private void goToFirstSplash() {
        if (adReady){
            AdManager.getInstance(S_SplashScreen.this).showSplashInterstitialAd(S_SplashScreen.this, new AdManager.AdClosedCallback() {
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(S_SplashScreen.this, S_FirstSplashActivity.class));
                    finish();
                }
            });
        }
    }

    /**
     * Back does nothing here, so the splash cannot be left while the config and ads load.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Computes a Base64 SHA digest of each signing certificate, and any exception is swallowed.
     */
    private void printSignatureHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                String something = new String(Base64.encode(md.digest(), 0));

            }

        } catch (PackageManager.NameNotFoundException e1) {
            e1.toString();
        } catch (NoSuchAlgorithmException e) {
            e.toString();
        } catch (Exception e) {
            e.toString();
        }
    }
    /**
     * Returns the installed versionCode, or 0 if the package lookup throws NameNotFoundException.
     */
    public int getVersionCode() {
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Non-cancelable dialog whose only control launches the redirect target through the inherited
     * openRedirectApp. The button does not dismiss it, so the dialog is still showing when the
     * user comes back.
     */
    public void showInstallDialog(final String url){
        Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
       View view = getLayoutInflater().inflate(R.layout.installnewappdialog,null);
        dialog.setContentView(view);
        TextView update = view.findViewById(R.id.update);
        TextView txt_title = view.findViewById(R.id.txt_title);
        TextView txt_decription = view.findViewById(R.id.txt_decription);
        update.setText("Install Now");
        txt_title.setText("Install our new app now and enjoy");
        txt_decription.setText("We have transferred our server, so install our new app by clicking the button below to enjoy the new features of app.");
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    openRedirectApp(S_SplashScreen.this);
                } catch (ActivityNotFoundException anfe) {
                }
            }
        });
        // create() runs on API 21 and above. The full-width layout and transparent background are
        // applied after show(), so the layout's own background is what shows.
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.create();
        }
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(colorDrawable);
    }
    /**
     * Uses the same layout as the install dialog with the description hidden. The button opens the
     * update URL with a VIEW intent and stays up afterwards; a missing handler is silently
     * ignored.
     */
    public void showUpdateDialog(final String url){
        Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.installnewappdialog,null);
        dialog.setContentView(view);
        TextView update = view.findViewById(R.id.update);
        TextView txt_title = view.findViewById(R.id.txt_title);
        TextView txt_decription = view.findViewById(R.id.txt_decription);
        update.setText("Update Now");
        txt_title.setText("Update our new app now and enjoy");
        txt_decription.setText("");
        txt_decription.setVisibility(View.GONE);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                }
            }
        });
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.create();
        }
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(colorDrawable);
    }
    /**
     * True only when there is an active network that reports itself connected; a null active
     * network counts as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
