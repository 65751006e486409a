/*
 * Starts the OneSignal push SDK when the process starts and decides what opening a notification
 * launches: a view intent for the payload's external_link, or this app's own launch screen when
 * that link is empty.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.pesonal.adsdk.AdsApplication;

import org.json.JSONObject;

public class S_MyApplication extends AdsApplication {

    private Intent launchIntent;

    @Override
    public void onCreate() {
        super.onCreate();

        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
            @Override
            public void notificationOpened(OSNotificationOpenResult result) {
                try {
                    // If the payload has no additional data or no external_link key, the parse or
                    // getString throws; the outer catch then drops the open without launching
                    // anything.
                    JSONObject additionalData = new JSONObject(String.valueOf(result.notification.payload.additionalData));
                    String external_link = additionalData.getString("external_link");
                    if (external_link == null || external_link.equals("")) {
                        launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    } else {
                        Uri uri = Uri.parse(external_link);
                        launchIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // The flag is needed because the activity is started from the application
                        // context rather than from an activity.
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    try {
                        startActivity(launchIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(S_MyApplication.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {

                }
            }
        });
        // Notifications that arrive while the app is in front are still shown as system
        // notifications.
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();
    }
}
