package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imgupload;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.core.app.j_2;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import java.io.File;
import java.io.IOException;

import p2.b_2;

import u8.t_2;
import u8.u_2;
import u8.z_2;

/**
 * Handles each upload intent on the IntentService worker thread. onProgress arrives on the main
 * thread, posted by ProgressRequestBody.
 */
public class T_ImageUploadService extends IntentService implements ProgressRequestBody.ProgressListener {
    private NotificationManager notificationManager;
    private String filePath;
    private String email;
    private String userId;
    private String appId;
    public g9.a<Object> uploadCall;
    /**
     * Static so T_CancelReceiver can set it. It is reset at the start of every upload because it
     * outlives earlier ones.
     */
    public static boolean cancelled;
    /**
     * Listens for "CancelUpload". The call is cancelled only if it has been created; before that
     * only the flag is raised.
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
    private j_2.e_2 notificationBuilder;
    /**
     * Shared with T_CancelReceiver, which removes the notification by this same id.
     */
    private int notificationId = 132;
    private SharedPreferences preferences;

    public T_ImageUploadService() {
        super("T_ImageUploadService");
    }

    @Override
    public void onProgress(int percentage){
        // Max 100 with a determinate bar, so percentage is expected in 0..100.
        notificationBuilder.C(100, percentage, false);
        notificationManager.notify(notificationId, notificationBuilder.b());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onHandleIntent.
        unregisterReceiver(cancelReceiver);
    }

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    @Override
    public void onHandleIntent(Intent intent) {

        // The extras keys must match the sender's. file_path must be present, since new File
        // throws on a null path.
        filePath = intent.getStringExtra("file_path");
        email = intent.getStringExtra("email");
        userId = intent.getStringExtra("uId");
        appId = intent.getStringExtra("aId");

        File imageFile = new File(filePath);

        // Cleared per intent so a cancel from an earlier upload does not carry over.
        cancelled = false;

        preferences = getSharedPreferences("SharedDataVideoRecorder2", 0);
        // Registered before the call is built, so a cancel sent during setup is still caught.
        registerReceiver(cancelReceiver, new IntentFilter("CancelUpload"));

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new j_2.e_2(this);
        notificationBuilder.m(getString(R.string.upload_img_cloud));
        notificationBuilder.l(getString(R.string.upload_prg));
        notificationBuilder.C(0, 0, false);
        notificationBuilder.D(android.R.drawable.stat_sys_upload);
        notificationBuilder.B(1);

        // Explicit target class: the Cancel action reaches only T_CancelReceiver.
        notificationBuilder.a(0, getString(R.string.cancel), PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(getApplicationContext(), T_CancelReceiver.class), 0));

        ProgressRequestBody requestFile = new ProgressRequestBody(imageFile, this);
        // Shows 0% before any bytes are read.
        notificationManager.notify(notificationId, notificationBuilder.b());

        try {
            // The image part also sends the file's name
            uploadCall = b_2.e().d().e(
                    u_2.a.b("image", imageFile.getName(), requestFile),
                    z_2.c(t_2.b("multipart/form-data"), appId),
                    z_2.c(t_2.b("multipart/form-data"), email),
                    z_2.c(t_2.b("multipart/form-data"), userId));

            uploadCall.R().a();

        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A finished upload ends here with a NullPointerException
        throw null;
    }
}
