/*
 * Runs the second splash screen: it animates the menu views, preloads ads, and offers start,
 * privacy, rate, share and more-apps actions through onClick. The more-apps list comes from
 * AdManager.getMoreApps in loadAds. It is kept in appList and feeds both the horizontal strip
 * built by populateApps and the single-app dialog from showAppDialog. initAppsList must run before
 * populateApps, because it assigns the layout and RecyclerView that populateApps touches. Back
 * press goes through an interstitial to the exit screen, whose OK result also finishes this
 * activity, or straight to the thank-you screen when offline. A connectivity receiver is
 * registered in onResume and removed in onPause.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.AppListAdapter;

import appactions.AppActions;

import com.bumptech.glide.Glide;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_MainActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.Receiver.S_NetworkChangeReceiver;
import com.pesonal.adsdk.AdManager;
import com.pesonal.adsdk.AppItem;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collections;

import utils.NetworkUtils;

public class S_SecondSplashActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView appsRecyclerView;
    private RecyclerView.LayoutManager gridLayoutManager;
    private AppListAdapter appsAdapter;
    private LinearLayout moreAppsLayout, noInternetLayout;
    private S_NetworkChangeReceiver networkReceiver;
    /**
     * Cross-promotion apps from AdManager, set only by loadAds and read by onClick for the dialog,
     * so the iv_more button relies on loadAds having run first.
     */
    private ArrayList<AppItem> appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so these two calls stay
        // ahead of it.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.s_activity_second_splash);
        // Starts loading a native ad early, with callbacks that ignore the outcome.
        AdManager.getInstance(this).preloadNativeAd(this, new AdManager.PreloadCallback() {
            @Override
            public void onAdFailed() {
            }

            @Override
            public void onAdLoaded() {
            }
        }, AdManager.preloadNativeAdType);
        findViewById(R.id.tv_app_name).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_left_to_right));
        // A TextView set to marquee only scrolls its text while it is selected.
        findViewById(R.id.tv_app_name).setSelected(true);
        findViewById(R.id.iv_start).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_right_to_left));
        findViewById(R.id.ll_privacy).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_bottom_to_top_1));
        findViewById(R.id.ll_more).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_bottom_to_top_2));
        findViewById(R.id.ll_share).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_bottom_to_top_3));
        findViewById(R.id.ll_rate).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_bottom_to_top_4));
        findViewById(R.id.tv_moreapps).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_blink));
        findViewById(R.id.tv_ads).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_blink));
        // Assigned here before initAppsList assigns the rest; both populateApps and the native-ad
        // callback in loadAds toggle this panel.
        noInternetLayout = (LinearLayout) findViewById(R.id.no_internet);
        initAppsList();
    }


    /**
     * Shows the list in the horizontal strip, or hides the strip and shows the no-internet panel
     * when the list is empty. The shuffle reorders the list in place, so appList itself is
     * reordered for the dialog too. Each item is a fixed fraction of the screen width: on a 1080
     * px display, 1080 / 3.2 = 337.5, cast to 337 px, so three items and part of a fourth fit
     * across.
     */
    private void populateApps(ArrayList<AppItem> appList) {
        Collections.shuffle(appList);
        if (appList.size() > 0) {
            noInternetLayout.setVisibility(View.GONE);
            moreAppsLayout.setVisibility(View.VISIBLE);
            appsAdapter = new AppListAdapter(S_SecondSplashActivity.this, R.layout.s_applist_item_1, appList, (int) (getResources().getDisplayMetrics().widthPixels / 3.2), ViewGroup.LayoutParams.WRAP_CONTENT);
            appsRecyclerView.setAdapter(appsAdapter);
        } else {
            moreAppsLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads an interstitial for later use, shows a native ad and then fills the more-apps strip.
     * On native-ad failure the ad area gives way to the banner card. On success the ad area is
     * shown and the no-internet panel is hidden.
     */
    public void loadAds() {
        AdManager.getInstance(this).loadInterstitialAd(this, new AdManager.InterstitialLoadCallback() {
            @Override
            public void onAdFailed() {
            }

            @Override
            public void onAdLoaded() {
            }
        }, AdManager.interstitialAdType);
        AdManager.getInstance(this).showNativeAd((ViewGroup) findViewById(R.id.native_ad_container), new AdManager.NativeAdCallback() {
            @Override
            public void onAdFailed() {
                findViewById(R.id.ll_ad).setVisibility(View.GONE);
                findViewById(R.id.cv_ad_banner).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded() {
                findViewById(R.id.ll_ad).setVisibility(View.VISIBLE);
                findViewById(R.id.cv_ad_banner).setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.GONE);
            }
        }, AdManager.nativeAdType);
        // If getMoreApps returns an empty list, populateApps shows the no-internet panel instead
        // of the strip.
        appList = AdManager.getInstance(this).getMoreApps();
        populateApps(appList);
    }

    /**
     * Builds a full-screen translucent dialog that promotes one app, picked at random from at most
     * the first six entries. It is not cancelable, so only the close icon or the action button
     * dismisses it.
     */
    private void showAppDialog(final ArrayList<AppItem> listAppConfig) {
        final Dialog dialogApp = new Dialog(this, android.R.style.Theme_Translucent);
        dialogApp.setCancelable(false);
        dialogApp.requestWindowFeature(1);
        dialogApp.setContentView(R.layout.s_dialog_more_app);
        dialogApp.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogApp.dismiss();
            }
        });
        final ArrayList<AppItem> arrayList = new ArrayList<>();
        // Copies up to six entries, and indices past the end throw and are skipped: a 4-item list
        // yields 4 entries, a 10-item list yields its first 6.
        for (int i = 0; i < 6; i++) {
            try {
                arrayList.add(listAppConfig.get(i));
            } catch (Exception e) {
            }
        }
        // After the shuffle, entry 0 is the featured app used for the icon, rating, name and
        // button.
        Collections.shuffle(arrayList);
        Glide.with(this).load(arrayList.get(0).getIconUrl()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into((ImageView) dialogApp.findViewById(R.id.iv_dialog_app_icon));
        ((RatingBar) dialogApp.findViewById(R.id.rt_stars)).setRating(Float.parseFloat(arrayList.get(0).getRating()));
        ((TextView) dialogApp.findViewById(R.id.tv_dialog_app_name)).setText(arrayList.get(0).getName());
        ((TextView) dialogApp.findViewById(R.id.tv_dialog_app_name)).setSelected(true);
        // The button image follows the same three-way choice as the click handler: open for an
        // installed app, visit when the name has a comma-separated second part, otherwise
        // download.
        if (arrayList.get(0).isInstalled()) {
            ((ImageView) dialogApp.findViewById(R.id.btn_dialog_download)).setImageResource(R.drawable.s_more_opennow);
        } else if (arrayList.get(0).getName().split(",").length > 1) {
            ((ImageView) dialogApp.findViewById(R.id.btn_dialog_download)).setImageResource(R.drawable.s_more_visitnow);
        } else {
            ((ImageView) dialogApp.findViewById(R.id.btn_dialog_download)).setImageResource(R.drawable.s_more_downloadnow);
        }
        dialogApp.findViewById(R.id.btn_dialog_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Installed apps open through their launch intent; a package with no launcher
                // activity gives null and nothing starts, but the dialog still closes.
                if (arrayList.get(0).isInstalled()) {
                    Intent launchIntentForPackage = S_SecondSplashActivity.this.getPackageManager().getLaunchIntentForPackage(arrayList.get(0).getPackageName());
                    if (launchIntentForPackage != null) {
                        S_SecondSplashActivity.this.startActivity(launchIntentForPackage);
                    }
                } else {
                    try {
                        // A name such as "Foo,target" splits into two parts and the second part is
                        // opened as a URI; a name without a comma falls back to the Play Store URL
                        // for the package.
                        String[] split = arrayList.get(0).getName().split(",");
                        if (split.length > 1) {
                            S_SecondSplashActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(split[1])));
                        } else {
                            S_SecondSplashActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(NetworkUtils.getPlayStoreUrl(arrayList.get(0).getPackageName()))));
                        }
                    } catch (ActivityNotFoundException e) {
                        // Shown for both the link branch and the Play Store branch when no
                        // activity can handle the VIEW intent.
                        Toast.makeText(S_SecondSplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
                dialogApp.dismiss();
            }
        });
        dialogApp.show();
    }

    /**
     * A one-row horizontal grid gives a sideways scrolling strip; fixed size lets RecyclerView
     * skip re-measuring itself when the adapter contents change.
     */
    private void initAppsList() {
        moreAppsLayout = (LinearLayout) findViewById(R.id.ll_moreapps);

        appsRecyclerView = (RecyclerView) findViewById(R.id.rv_splash_apps);
        appsRecyclerView.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        appsRecyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onBackPressed() {
        // AdManager is told about the back press before the screen decides where to go next.
        AdManager.getInstance(S_SecondSplashActivity.this).onBackPress();
        if (NetworkUtils.isNetworkAvailable(this)) {
            AdManager.getInstance(S_SecondSplashActivity.this).showInterstitialAd(S_SecondSplashActivity.this, new AdManager.AdClosedCallback() {
                @Override
                public void onAdClosed() {
                    Intent i = new Intent(S_SecondSplashActivity.this, S_ExitActivity.class);
                    // Request code 3 is matched in onActivityResult, so an OK result from the exit
                    // screen finishes this activity as well.
                    startActivityForResult(i, 3);
                }
            });
        } else {
            // When offline, no interstitial is tried, and this activity finishes after opening the
            // thank-you screen.
            Intent i = new Intent(this, S_ThankyouActivity.class);
            startActivity(i);
            finish();
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3 matches the exit screen request. Passing RESULT_OK up and finishing lets the exit
        // screen close this activity as well.
        if (resultCode == RESULT_OK && requestCode == 3) {
            setResult(RESULT_OK);
            finish();
        }
    }

    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume: each pause unregisters the receiver created by
        // the latest resume.
        unregisterReceiver(networkReceiver);
    }

    protected void onResume() {
        super.onResume();
        // A new receiver is made on every resume, so the one onPause unregisters is always the one
        // currently registered.
        networkReceiver = new S_NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.iv_more:
                if (appList.size() > 0) {
                    showAppDialog(appList);
                    return;
                } else {
                    Toast.makeText(S_SecondSplashActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.iv_privacy:
                // Needs both a network and a privacy URL from AdManager; otherwise the same
                // no-connection toast is shown.
                if (NetworkUtils.isNetworkAvailable(this) && AdManager.getInstance(this).privacyPolicyUrl != null) {
                    startActivity(new Intent(this, S_WebActivity.class));
                    return;
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    return;
                }

            case R.id.iv_rate:
                AppActions.rateApp(this);
                return;

            case R.id.iv_share:
                AppActions.shareApp(this);
                return;

            case R.id.iv_start:
                // The main screen opens only after the interstitial closes, and this activity
                // stays beneath it, so back from the main screen returns here.
                AdManager.getInstance(this).showInterstitialAd(this, new AdManager.AdClosedCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(S_SecondSplashActivity.this, T_MainActivity.class);
                        startActivity(intent);
                    }
                });
                return;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ads held by AdManager when this screen is destroyed.
        AdManager.getInstance(this).destroyAds();
    }
}
