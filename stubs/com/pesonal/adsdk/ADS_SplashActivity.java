package com.pesonal.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's splash base activity. loadAppConfig reads the config file that
 * {@link AdManager} names instead of the SDK's server and answers through the listener: a
 * redirect_url gives onRedirect, a latest_version_code above the app's gives onUpdate, else
 * onSuccess; a config file that cannot be read gives onReload.
 */
public class ADS_SplashActivity extends AppCompatActivity {

    public static boolean requireInternet = false;

    private String redirectUrl;

    public void loadAppConfig(Activity activity, int versionCode, AppConfigListener listener) {
        JSONObject config;
        try {
            config = AdManager.readConfig();
        } catch (Exception e) {
            listener.onReload();
            return;
        }
        requireInternet = config.optBoolean("require_internet", false);
        redirectUrl = config.optString("redirect_url");
        if (!redirectUrl.isEmpty()) {
            listener.onRedirect(redirectUrl);
        } else if (config.optInt("latest_version_code", 0) > versionCode) {
            listener.onUpdate(config.optString("update_url"));
        } else {
            listener.onSuccess();
        }
    }

    public void openRedirectApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)));
    }
}
