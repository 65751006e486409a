/*
 * Static helpers that each start an outside activity from the given Activity: this app's store
 * page, a share chooser carrying the store link, and the more-apps address from the ad config.
 * Rate and more-apps catch ActivityNotFoundException and show a long toast instead. The share
 * helper has no such catch.
 */
package appactions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;
import com.pesonal.adsdk.AdManager;

import utils.NetworkUtils;

/**
 * Rate, share and more-apps actions of the splash and exit screens.
 */
public class AppActions {

    public static void rateApp(Activity activity) {
        try {
            // The market: scheme opens the store app directly. With no handler for it the catch
            // shows a toast, and no web address is tried.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The shared text is the store URL for this app's own package name.
        intent.putExtra(Intent.EXTRA_TEXT, NetworkUtils.getPlayStoreUrl(activity.getPackageName()));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.s_share_with)));
    }

    /**
     * Opens the more-apps address of the app config; without one only a toast shows.
     */
    public static void moreApps(Activity activity) {
        // Read from the AdManager instance on each call. A null value is reported as a connection
        // problem, and no intent is started.
        String url = AdManager.getInstance(activity).moreAppsUrl;
        if (url == null) {
            Toast.makeText(activity, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
