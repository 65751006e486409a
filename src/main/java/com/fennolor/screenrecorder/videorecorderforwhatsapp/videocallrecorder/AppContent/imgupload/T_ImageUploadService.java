/*
 * Uploads one image per intent as a multipart request and shows progress in a notification that
 * carries a cancel action. onHandleIntent reads the file path and ids from the extras, registers
 * cancelReceiver and builds the notification. It then runs the Retrofit call synchronously on the
 * IntentService worker thread. As bytes go out, ProgressRequestBody calls onProgress on the main
 * thread. T_CancelReceiver sets the static cancelled flag and broadcasts CancelUpload to
 * cancelReceiver. On success the response body is stored as JSON and the notification switches to
 * the done text.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imgupload;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import java.io.File;
import java.io.IOException;

import com.google.gson.Gson;

import p2.UploadClient;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class T_ImageUploadService extends IntentService implements ProgressRequestBody.ProgressListener {
    private NotificationManager notificationManager;
    private String filePath;
    private String email;
    private String userId;
    private String appId;
    /**
     * Null until onHandleIntent builds the call; cancelReceiver reads it.
     */
    public retrofit2.Call<Object> uploadCall;
    /**
     * Static so T_CancelReceiver can set it without a reference to the service.
     */
    public static boolean cancelled;
    /**
     * Cancels the call if it has been built, and raises the flag for the case where it hasn't yet.
     */
    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(uploadCall != null) {
                uploadCall.cancel();
            }
            cancelled = true;
        }
    };
    private NotificationCompat.Builder notificationBuilder;
    private int notificationId = 132;
    private SharedPreferences preferences;

    public T_ImageUploadService() {
        super("T_ImageUploadService");
    }

    /**
     * Reposts under the same id, so the bar updates in place instead of adding notifications.
     */
    @Override
    public void onProgress(int percentage){
        notificationBuilder.setProgress(100, percentage, false);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onHandleIntent registered.
        unregisterReceiver(cancelReceiver);
    }

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    @Override
    public void onHandleIntent(Intent intent) {

        filePath = intent.getStringExtra("file_path");
        email = intent.getStringExtra("email");
        userId = intent.getStringExtra("uId");
        appId = intent.getStringExtra("aId");

        File imageFile = new File(filePath);

        // Cleared so a cancel from an earlier upload does not cancel this one.
        cancelled = false;

        preferences = getSharedPreferences("SharedDataVideoRecorder2", 0);
        // Only senders holding the app's COMMAND permission can deliver CancelUpload here.
        registerReceiver(cancelReceiver, new IntentFilter("CancelUpload"), getPackageName() + ".permission.COMMAND", null);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only on a channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("upload", getString(R.string.upload_img_cloud), NotificationManager.IMPORTANCE_LOW));
        }
        notificationBuilder = new NotificationCompat.Builder(this, "upload");
        notificationBuilder.setContentTitle(getString(R.string.upload_img_cloud));
        notificationBuilder.setContentText(getString(R.string.upload_prg));
        // A zero maximum shows no bar until the first onProgress.
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_upload);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // The explicit intent sends the cancel tap straight to T_CancelReceiver.
        notificationBuilder.addAction(0, getString(R.string.cancel), PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(getApplicationContext(), T_CancelReceiver.class), 0));

        // The service passes itself as listener, so progress flows into onProgress.
        ProgressRequestBody requestFile = new ProgressRequestBody(imageFile, this);
        // Posted before the request starts, so it stays visible for the whole upload.
        notificationManager.notify(notificationId, notificationBuilder.build());

        try {
            // The image part also sends the file's name
            uploadCall = UploadClient.getInstance(this).getApi().uploadImage(
                    MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile),
                    RequestBody.create(MediaType.parse("multipart/form-data"), appId),
                    RequestBody.create(MediaType.parse("multipart/form-data"), email),
                    RequestBody.create(MediaType.parse("multipart/form-data"), userId));
            // A cancel that came before the call was built only raised the flag
            if (cancelled) {
                uploadCall.cancel();
            }

            // The server's answer is kept under the file's path (rename moves it along)
            preferences.edit().putString(filePath, new Gson().toJson(uploadCall.execute().body())).apply();

        } catch (IOException e) {
            // A cancelled call makes execute throw, and it lands here. Returning skips the done
            // text and the preference write.
            e.printStackTrace();
            return;
        } catch (Exception e) {
            // Any other runtime failure while building or running the call also returns without
            // the done text.
            e.printStackTrace();
            return;
        }
        // Reached only after the response has been stored.
        notificationBuilder.setContentText(getString(R.string.upload_done));
        // Zero values remove the progress bar.
        notificationBuilder.setProgress(0, 0, false);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
