/*
 * Shows the exit screen: a three-column grid of promoted apps from the ad manager, or a
 * no-internet view when that list is empty. loadAds fills the grid and runs whenever the
 * connectivity receiver fires or refresh is tapped. The exit button builds a dialog that promotes
 * one app from the same list, offers a rate button for this app and a cancel button that moves to
 * the thank-you screen. The shared apps field and selectedIndex link the grid, the dialog and
 * onResume, which redoes the dialog's choice each time the screen returns. The back key does
 * nothing.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.AppListAdapter;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.Receiver.S_NetworkChangeReceiver;
import com.pesonal.adsdk.AdManager;
import com.pesonal.adsdk.AppItem;

import utils.NetworkUtils;

import java.util.ArrayList;

import util.AppUtil;

public class S_ExitActivity extends AppCompatActivity implements View.OnClickListener {

    private AppListAdapter appAdapter;
    private RecyclerView appList;
    private LinearLayout noInternetView;
    private ArrayList<AppItem> adItems;
    private S_NetworkChangeReceiver networkReceiver;

    // Exit App Popup
    Dialog exitDialog;
    /**
     * Views inside the exit dialog; they are looked up again each time the dialog is built and
     * read by onResume while it is showing.
     */
    RelativeLayout adContainer;
    TextView titleText;
    ImageView iconView;
    TextView rateNumberText;
    TextView installButton;
    /**
     * Index into apps of the entry the dialog promotes; the install button's handler reads it at
     * click time, so it has to stay within the current list.
     */
    int selectedIndex = 0;
    /**
     * Starts empty, so the dialog hides its promotion if opened before any list has loaded;
     * showApps replaces it with each loaded list.
     */
    ArrayList<AppItem> apps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.s_activity_exit);
        findViewById(R.id.iv_trendingapps).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_left_to_right));
        findViewById(R.id.btn_exit).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_blink));
        initViews();
    }

    /**
     * Initialize Views Method
     */
    private void initViews() {
        noInternetView = (LinearLayout) findViewById(R.id.no_internet);
        appList = (RecyclerView) findViewById(R.id.rvApplist);
        appList.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        appList.setLayoutManager(layoutManager);
    }

    /**
     * Stores the list for the exit dialog before checking its size, so even an empty list clears
     * the dialog's promotion. A non-empty list gets a fresh adapter on every call; an empty one
     * swaps the grid for the no-internet view.
     */
    private void showApps(ArrayList<AppItem> apps) {

        this.apps = apps;
        if (apps.size() > 0) {
            appList.setVisibility(View.VISIBLE);
            noInternetView.setVisibility(View.GONE);
            appAdapter = new AppListAdapter(this, R.layout.s_applist_item_1, apps, -1, -2);
            appList.setAdapter(appAdapter);
        } else {
            appList.setVisibility(View.GONE);
            noInternetView.setVisibility(View.VISIBLE);
        }
    }


    public void loadAds() {
        // Reads the exit-screen list from the ad manager singleton and hands it straight to
        // showApps; the receiver calls this on each connectivity broadcast, and refresh calls it
        // only when a network is available.
        adItems = AdManager.getInstance(this).getExitApps();
        showApps(adItems);
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Before the first tap on the exit button exitDialog is still null, so this call
            // throws and the catch skips ahead to registering the receiver. While the dialog is
            // up, for example after returning from a store page it opened, the promoted app is
            // chosen again so it can move past an app that has just been installed.
            if (exitDialog.isShowing()) {

                if (apps.size() < 1) {
                    adContainer.setVisibility(View.GONE);
                } else {

                    adContainer.setVisibility(View.VISIBLE);

                    boolean isInstalled;
                    if (AppUtil.isAppInstalled(this, apps.get(0).getPackageName())) {
                        isInstalled = true;
                    } else {
                        isInstalled = false;
                    }

                    if (isInstalled) {
                        // Example: with entries A and B installed and C not, i=1 skips B, then i=2
                        // sets selectedIndex to 2 and shows C. If every entry is installed the
                        // loop changes nothing.
                        for (int i = 1; i < apps.size(); i++) {
                            if (!AppUtil.isAppInstalled(this, apps.get(i).getPackageName())) {
                                selectedIndex = i;

                                titleText.setText(apps.get(i).getName());
                                rateNumberText.setText(apps.get(i).getRating());

                                Glide.with(this).load(apps.get(i).getIconUrl()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(iconView);

                                break;
                            }
                        }
                    } else {
                        selectedIndex = 0;

                        titleText.setText(apps.get(0).getName());
                        rateNumberText.setText(apps.get(0).getRating());

                        Glide.with(this).load(apps.get(0).getIconUrl()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(iconView);
                    }

                    // The label follows the item's own isInstalled flag rather than the device
                    // check above. An installed item gets Open, a name containing a comma gets
                    // Visit, and anything else gets Install.
                    if (apps.get(selectedIndex).isInstalled()) {
                        installButton.setText("Open Now");
                    } else {
                        if (apps.get(selectedIndex).getName().split(",").length > 1) {
                            installButton.setText("Visit Now");
                        } else {
                            installButton.setText("Install Now");
                        }
                    }

                    titleText.setSelected(true);
                    // Replaces the listener set when the dialog was built with one that behaves
                    // the same way.
                    installButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (apps.get(selectedIndex).isInstalled()) {
                                Intent httpIntent = getPackageManager().getLaunchIntentForPackage(apps.get(selectedIndex).getPackageName());
                                if (httpIntent != null) {
                                    startActivity(httpIntent);
                                }
                            } else {
                                try {
                                    // The part of the name after the first comma is treated as a
                                    // URI: for the name Foo,bar val is [Foo, bar] and bar is
                                    // opened. A name without a comma gives length 1, and the store
                                    // page for the package is opened instead.
                                    String[] val = apps.get(selectedIndex).getName().split(",");
                                    if (val.length > 1) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(val[1])));
                                    } else {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(NetworkUtils.getPlayStoreUrl(apps.get(selectedIndex).getPackageName()))));
                                    }
                                } catch (ActivityNotFoundException ex) {
                                    // Reached when no installed app can handle the view intent,
                                    // for either the link or the store URL.
                                    Toast.makeText(S_ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {

        }

        // A new receiver is made on each resume and registered for connectivity changes; because
        // that broadcast is sticky, the last one is delivered right after registering, so loadAds
        // runs soon after every resume.
        networkReceiver = new S_NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the registration made in onResume; the two must stay paired, since unregistering
        // a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(networkReceiver);
    }

    /**
     * Left empty so the back key does nothing and the user has to leave through the exit dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            //handle refresh button click
            case R.id.iv_refresh:
                // Checks the network first, so a refresh with no connection only shows a toast and
                // leaves the current list in place.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    loadAds();
                } else {
                    Toast.makeText(this, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_exit:
                // A new dialog and new view references are made on every tap; onResume then reuses
                // these fields while this dialog is showing.
                exitDialog = new Dialog(this, android.R.style.Theme_Translucent);
                exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                exitDialog.setContentView(R.layout.s_dialog_exit);
                exitDialog.setCancelable(true);

                adContainer = exitDialog.findViewById(R.id.rl_ad);
                titleText = (TextView) exitDialog.findViewById(R.id.tv_title);
                rateNumberText = (TextView) exitDialog.findViewById(R.id.ratenumber);
                installButton = (TextView) exitDialog.findViewById(R.id.btn_install);
                iconView = (ImageView) exitDialog.findViewById(R.id.iv_icon);
                TextView cancelExit = (TextView) exitDialog.findViewById(R.id.cancel_rate);
                ImageView done_rate = (ImageView) exitDialog.findViewById(R.id.done_rate);

                // With an empty list the promotion block is hidden and only the rate and cancel
                // controls remain.
                if (apps.size() < 1) {
                    adContainer.setVisibility(View.GONE);
                } else {

                    adContainer.setVisibility(View.VISIBLE);

                    boolean isInstalled;
                    if (AppUtil.isAppInstalled(S_ExitActivity.this, apps.get(0).getPackageName())) {
                        isInstalled = true;
                    } else {
                        isInstalled = false;
                    }

                    if (isInstalled) {
                        // An index kept from an earlier, longer list may no longer be in it.
                        selectedIndex = 0;
                        for (int i = 1; i < apps.size(); i++) {
                            if (!AppUtil.isAppInstalled(S_ExitActivity.this, apps.get(i).getPackageName())) {
                                selectedIndex = i;

                                titleText.setText(apps.get(i).getName());
                                rateNumberText.setText(apps.get(i).getRating());

                                Glide.with(S_ExitActivity.this).load(apps.get(i).getIconUrl()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(iconView);

                                break;
                            }
                        }
                    } else {
                        selectedIndex = 0;

                        titleText.setText(apps.get(0).getName());
                        rateNumberText.setText(apps.get(0).getRating());

                        Glide.with(S_ExitActivity.this).load(apps.get(0).getIconUrl()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(iconView);
                    }

                    if (apps.get(selectedIndex).isInstalled()) {
                        installButton.setText("Open Now");
                    } else {
                        if (apps.get(selectedIndex).getName().split(",").length > 1) {
                            installButton.setText("Visit Now");
                        } else {
                            installButton.setText("Install Now");
                        }
                    }

                    titleText.setSelected(true);
                    installButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (apps.get(selectedIndex).isInstalled()) {
                                Intent httpIntent = getPackageManager().getLaunchIntentForPackage(apps.get(selectedIndex).getPackageName());
                                if (httpIntent != null) {
                                    startActivity(httpIntent);
                                }
                            } else {
                                try {
                                    String[] val = apps.get(selectedIndex).getName().split(",");
                                    if (val.length > 1) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(val[1])));
                                    } else {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(NetworkUtils.getPlayStoreUrl(apps.get(selectedIndex).getPackageName()))));
                                    }
                                } catch (ActivityNotFoundException ex) {
                                    Toast.makeText(S_ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                }

                done_rate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens this app's own store page through the market scheme, which needs
                        // an installed store app to handle it.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                cancelExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(S_ExitActivity.this, S_ThankyouActivity.class);
                        // Clearing the task leaves the thank-you screen as the only activity, so
                        // nothing behind it can be returned to.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        // Dismissing before finish keeps the dialog's window from outliving the
                        // activity that owns it.
                        exitDialog.dismiss();
                        finish();
                    }
                });
                try {
                    // Any exception while showing is ignored, and the tap then shows nothing.
                    exitDialog.show();
                } catch (Exception e) {
                }
                break;
        }
    }
}
