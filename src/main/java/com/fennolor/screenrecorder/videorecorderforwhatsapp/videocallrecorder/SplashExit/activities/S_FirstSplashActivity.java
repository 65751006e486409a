/*
 * Runs the first splash screen: it starts the entry animations and asks for the overlay and
 * storage permissions. It shows a native ad plus a three-column grid of promoted apps, or a
 * no-internet view when the list is empty. loadAds fills both and is called by the connectivity
 * receiver registered in onResume and by the refresh button. The start button moves on to the
 * second splash and finishes this one, the back key is ignored, and a storage denial closes the
 * activity.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.AppListAdapter;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.Receiver.S_NetworkChangeReceiver;
import com.pesonal.adsdk.AdManager;
import com.pesonal.adsdk.AppItem;

import utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class S_FirstSplashActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView appRecycler;
    private RecyclerView.LayoutManager layoutManager;
    private ArrayList<AppItem> adList;
    private AppListAdapter appAdapter;
    private S_NetworkChangeReceiver networkReceiver;
    private LinearLayout noInternetLayout, appListLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.s_activity_first_splash);
        findViewById(R.id.iv_app_icon).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_left_to_right));
        findViewById(R.id.tv_appname).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_left_to_right));
        findViewById(R.id.iv_getstart).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_right_to_left));
        ((TextView) findViewById(R.id.tv_appname)).setSelected(true);
        // Opens the overlay settings screen whenever drawing over other apps is not yet allowed;
        // the result is not awaited, so the splash keeps loading behind it.
        if (!Settings.canDrawOverlays(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askStoragePermissions();
        }
        initViews();
    }

    /**
     * Initialize Views Method
     */
    private void initViews() {

        noInternetLayout = (LinearLayout) findViewById(R.id.no_internet);
        appListLayout = (LinearLayout) findViewById(R.id.llApplist);
        appRecycler = (RecyclerView) findViewById(R.id.rvApplist);
        appRecycler.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        appRecycler.setLayoutManager(layoutManager);
    }

    /**
     * Collects the storage permissions not yet granted and requests them together under code 111,
     * which onRequestPermissionsResult matches. Only when both are already granted does it open
     * the overlay settings, with request code 101. Example: read granted and write denied gives a
     * list holding only WRITE_EXTERNAL_STORAGE.
     */
    private void askStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();
            List<String> permissionsList = new ArrayList<>();
            if (!checkPermission(permissionsList, READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read Storage");
            if (!checkPermission(permissionsList, WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("Write Storage");
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 111);
            } else {
                if (!Settings.canDrawOverlays(this)) {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 101);
                }
            }
        }
    }

    /**
     * Adds the permission to the list when it is not granted and then returns whether a rationale
     * should be shown. It returns true when the permission is granted or the API level is below
     * 23, so the list only holds missing permissions.
     */
    private boolean checkPermission(List<String> permissionsList, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(name);
                return shouldShowRequestPermissionRationale(name);
            }
        }
        return true;
    }


    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 111:
                // Both entries start as granted and are overwritten only by permissions present in
                // the result. A permission left out of the request because it was already granted
                // therefore counts as granted, and a result with no permissions at all keeps the
                // activity open.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Any storage denial shows this notice and closes the splash, so the app
                        // cannot get past it without both permissions.
                        Toast.makeText(getApplicationContext(), "My App cannot run without Storage & Microphone Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Show Apps in List Method
     */
    private void showAppList(ArrayList<AppItem> apps) {

        // Shows or hides the whole list layout, not just the recycler; each non-empty list gets a
        // new adapter and item animator.
        if (apps.size() > 0) {
            appListLayout.setVisibility(View.VISIBLE);
            noInternetLayout.setVisibility(View.GONE);
            appAdapter = new AppListAdapter(this, R.layout.s_applist_item_1, apps, -1, -2);
            appRecycler.setAdapter(appAdapter);
            appRecycler.setItemAnimator(new DefaultItemAnimator());
        } else {
            appListLayout.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Call the AdManager
     * get the list of Ads and add to RecyclerAdapter
     */
    public void loadAds() {
        // Requests a native ad into its container with callbacks that do nothing, so a failed ad
        // leaves the container as the ad manager left it. The app list is read right after,
        // without waiting for the ad.
        AdManager.getInstance(this).showNativeAd((ViewGroup) findViewById(R.id.native_ad_container), new AdManager.NativeAdCallback() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }
        }, AdManager.nativeAdType);
        adList = AdManager.getInstance(this).getSplashApps();
        showAppList(adList);
    }



    /**
     * Empty so the back key cannot leave the splash; the start button is the way forward.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.iv_refresh:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    loadAds();
                } else {
                    Toast.makeText(this, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_getstart:
                // Finishing here takes the first splash off the back stack, so back from the
                // second splash does not return to it.
                startActivity(new Intent(this, S_SecondSplashActivity.class));
                finish();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver bound to this activity is registered on each resume and released in
        // onPause; registering can deliver the current connectivity state at once, which triggers
        // loadAds.
        networkReceiver = new S_NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Must mirror the registration in onResume, because unregistering a receiver that was
        // never registered throws.
        unregisterReceiver(networkReceiver);
    }
}
