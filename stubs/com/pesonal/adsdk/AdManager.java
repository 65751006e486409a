package com.pesonal.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Stand-in for the ad SDK's ad manager. No ads show: each load or show call answers at once as
 * failed, or as closed where its callback has only that answer. The app config the real SDK
 * fetches from its server is read from a JSON file named by the system property
 * {@value #CONFIG_PROPERTY}; without it the promoted-app lists are empty and there is no privacy
 * address. Keys: privacy_policy_url, more_apps_url, require_internet, redirect_url,
 * latest_version_code, update_url, and the lists splash_apps, exit_apps, more_apps, each entry
 * {"name", "package", "icon", "rating"}.
 */
public class AdManager {

    public static final String CONFIG_PROPERTY = "adsdk.config";

    public static int interstitialAdType = 1;
    public static int preloadNativeAdType = 2;
    public static int nativeAdType = 3;
    public static int nativeBannerAdType = 4;

    private static AdManager instance;

    public String privacyPolicyUrl;
    public String moreAppsUrl;
    private Context context;
    private JSONObject config;

    public interface AdClosedCallback {
        void onAdClosed();
    }

    public interface InterstitialLoadCallback {
        void onAdFailed();

        void onAdLoaded();
    }

    public interface PreloadCallback {
        void onAdFailed();

        void onAdLoaded();
    }

    public interface NativeAdCallback {
        void onAdFailed();

        void onAdLoaded();
    }

    /**
     * Reads the config file again on each call, so a changed file is seen at once.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        instance.context = context.getApplicationContext();
        try {
            instance.config = readConfig();
        } catch (IOException | JSONException e) {
            instance.config = new JSONObject();
        }
        instance.privacyPolicyUrl = instance.config.optString("privacy_policy_url", null);
        instance.moreAppsUrl = instance.config.optString("more_apps_url", null);
        return instance;
    }

    /**
     * The config file's content, or an empty config when the property is not set.
     */
    static JSONObject readConfig() throws IOException, JSONException {
        String path = System.getProperty(CONFIG_PROPERTY);
        if (path == null || path.isEmpty()) {
            return new JSONObject();
        }
        return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }

    public void loadInterstitialAd(Activity activity, InterstitialLoadCallback callback, int type) {
        callback.onAdFailed();
    }

    public void preloadNativeAd(Activity activity, PreloadCallback callback, int type) {
        callback.onAdFailed();
    }

    public void showSplashInterstitialAd(Activity activity, AdClosedCallback callback) {
        callback.onAdClosed();
    }

    public void showInterstitialAd(Activity activity, AdClosedCallback callback) {
        callback.onAdClosed();
    }

    public void showNativeAd(ViewGroup container, NativeAdCallback callback, int type) {
        callback.onAdFailed();
    }

    public void showNativeBannerAd(ViewGroup container, NativeAdCallback callback, int type) {
        callback.onAdFailed();
    }

    public void onBackPress() {
    }

    public void destroyAds() {
    }

    public ArrayList<AppItem> getSplashApps() {
        return getApps("splash_apps");
    }

    public ArrayList<AppItem> getExitApps() {
        return getApps("exit_apps");
    }

    public ArrayList<AppItem> getMoreApps() {
        return getApps("more_apps");
    }

    private ArrayList<AppItem> getApps(String key) {
        ArrayList<AppItem> apps = new ArrayList<>();
        JSONArray list = config.optJSONArray(key);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject app = list.optJSONObject(i);
            String packageName = app.optString("package");
            apps.add(new AppItem(app.optString("name"), packageName, app.optString("icon", null),
                    app.optString("rating", "0"), isInstalled(packageName)));
        }
        return apps;
    }

    private boolean isInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
