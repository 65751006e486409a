package com.pesonal.adsdk;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's config callbacks, called by {@link ADS_SplashActivity#loadAppConfig}.
 */
public interface AppConfigListener {

    void onUpdate(String url);

    void onSuccess();

    void onRedirect(String url);

    void onGetExtraData(JSONObject jsonObject);

    void onReload();
}
