/*
 * Checks that a screen recording can start and then hands the start to T_FloatingService through a
 * broadcast. onCreate reads the launch flags and the screen density, then prepareRecording checks
 * free storage, starts the service if it is not running, and either shows RecorderDialog or goes
 * straight to requestScreenCapture; onDismiss also resumes at requestScreenCapture. When no
 * projection is held, requestScreenCapture asks the system for capture consent, and
 * onActivityResult stores the result and calls it again, which then reaches
 * checkConflictsAndStart. That method warns about microphone or camera conflicts and, once they
 * are clear or accepted, sends the start broadcast and finishes. State is shared with the service
 * through its static fields.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.T_FloatingService;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import dialogs.RecorderDialog;

/**
 * As a DialogInterface.OnDismissListener, its onDismiss records the recorder preference and then
 * continues to requestScreenCapture.
 */
public class T_RecordingActivity extends AppCompatActivity
        implements DialogInterface.OnDismissListener {

    private MediaProjectionManager mediaProjectionManager;
    private SharedPreferences preferences;

    private FrameLayout rootLayout;

    /**
     * Read from the "isUserInteractive" extra and forwarded in the start broadcast under the key
     * "isUserInteractive2".
     */
    private boolean isUserInteractive;
    /**
     * Set to true when the user picks continue in any conflict dialog, so the re-run of
     * checkConflictsAndStart skips all three dialogs; it is reset to false just before the start
     * broadcast.
     */
    public boolean audioConflictAccepted;
    /**
     * onBackPressed lets back through only when this is zero or less or when startedByTile is set;
     * this class never changes it, so from its initial 3 back is ignored for non-tile starts.
     */
    public int backPressCount = 3;

    /**
     * Taken from the "TyeToStartrecorder" extra; when true, the low-storage check and
     * RecorderDialog are skipped, and the value is sent as "IsScreenShot".
     */
    private boolean startedByTile;
    private boolean facebookLive;

    /**
     * Probes the microphone by opening it at 44100 Hz, mono, 16-bit PCM with the minimum buffer
     * and doing one read; any Throwable yields false, and the recorder is released on every path.
     */
    private boolean hasAudioInput() {
        AudioRecord recorder = null;
        try {
            int buffer = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffer);
            recorder.startRecording();

            short data[] = new short[buffer];
            int read = recorder.read(data, 0, buffer);
            // A read of zero samples or ERROR_INVALID_OPERATION counts as no usable microphone
            // input.
            if (read != AudioRecord.ERROR_INVALID_OPERATION && read != 0) {
                recorder.release();
                return true;
            }
            recorder.release();
        } catch (Throwable e) {
            if (recorder != null) {
                recorder.release();
            }
        }
        return false;
    }

    /**
     * Scans the legacy Camera API in index order and returns the first front-facing camera, or -1
     * when there is none.
     */
    private int findFrontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int j = 0; j < Camera.getNumberOfCameras(); j++) {
            Camera.getCameraInfo(j, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return j;
            }
        }
        return -1;
    }

    /**
     * getRealSize gives the full display size including system decoration areas, and it is stored
     * in the service's static fields before the start broadcast.
     */
    private void storeRealScreenSize() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        T_FloatingService.screenHeight = point.y;
        T_FloatingService.screenWidth = point.x;
    }

    /**
     * Detects a busy camera by briefly opening and releasing the front camera, or camera 0 when no
     * front camera exists; the availability callback only logs.
     */
    private boolean isCameraInUse() {

        // Bound to the calling thread's looper, so it must be called from a thread that has one,
        // such as the main thread.
        Handler mainHandler = new Handler();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
            cameraManager.registerAvailabilityCallback(new CameraManager.AvailabilityCallback() {
                @Override
                public void onCameraAvailable(String cameraId) {
                    super.onCameraAvailable(cameraId);
                    System.out.println("CAMERA AVAIALBLE-->");
                }

                @Override
                public void onCameraUnavailable(String cameraId) {
                    super.onCameraUnavailable(cameraId);
                    System.out.println("CAMERA NOT AVAILABLE--");
                }
            }, mainHandler);
        }

        // Opening the camera throws a RuntimeException while another app holds it.
        Camera camera;
        try {
            int camId = findFrontCameraId();
            if (camId != -1) {
                camera = Camera.open(camId);
            } else {
                camera = Camera.open(0);
            }

            if (camera != null) {
                camera.release();
            }
            // A null from Camera.open, as on a device without a camera, counts as not in use.
            return false;
        } catch (RuntimeException e) {
            return true;
        } catch (Throwable ignore) {
            // Errors other than RuntimeException are treated as the camera being free.
            return false;
        }
    }

    /**
     * Matches the fully qualified class name against each running service reported by
     * ActivityManager.
     */
    private boolean isServiceRunning(Class<?> cls) {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void prepareRecording() {
        StatFs statFs;
        try {
            statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            // Free space in whole MiB: for example 2,000 free blocks of 4,096 bytes give 8,192,000
            // bytes, which divides by 1,048,576 to 7 after truncation, so a non-tile start shows
            // the toast and stops.
            long size = (statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong()) / 1048576;
            if (!startedByTile) {
                if (size < 10) {
                    Toast.makeText(getApplicationContext(), "Low Memory For Video Recording", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        } catch (Exception e) {
            // If StatFs fails, the storage check is skipped and the flow continues.
            e.printStackTrace();
        }

        if (!isServiceRunning(T_FloatingService.class)) {
            T_MainActivity.cachedInstance = null;
            Intent intent = new Intent(this, T_FloatingService.class);
            startService(intent);
        }

        // A value of "0" shows RecorderDialog with type 4 for non-tile starts; any other value, or
        // a tile start, goes straight to screen capture.
        if (preferences.getString("example_list_recorder", "0").equalsIgnoreCase("0")) {
            if (startedByTile == false) {
                RecorderDialog recorderDialog = new RecorderDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 4);
                recorderDialog.setArguments(bundle);
                recorderDialog.show(getSupportFragmentManager(), "asd");
            } else {
                requestScreenCapture();
            }
        } else {
            requestScreenCapture();
        }
    }

    @SuppressLint("NewApi")
    public void requestScreenCapture() {
        if (T_FloatingService.mediaProjection == null) {
            try {
                startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 1);
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(this, R.string.media_proj_support_error, Toast.LENGTH_LONG).show();
            }
        } else {
            checkConflictsAndStart();
        }
    }

    /**
     * Chooses one of three dialogs in order: no microphone input and camera busy, then only no
     * microphone input, then only camera busy. The two audio cases apply only while
     * "notifications_audio" is on (default true); the camera-only case ignores it. For example,
     * with a working microphone, a free camera, or that preference off and the camera free, all
     * three conditions fail and recording starts. Cancel stops and clears the projection and
     * finishes; continue sets audioConflictAccepted and calls this method again, which then
     * reaches the start branch.
     */
    public void checkConflictsAndStart() {
        try {
            boolean hasAudio = hasAudioInput();
            boolean videoInUse = isCameraInUse();
            System.out.println("VIDEO-->" + videoInUse);
            if (!hasAudio && !audioConflictAccepted && videoInUse && preferences.getBoolean("notifications_audio", true)) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(T_RecordingActivity.this);
                alertDialogBuilder.setTitle(R.string.app_name);
                alertDialogBuilder.setMessage(R.string.audio_video_already_used);
                alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        if (T_FloatingService.mediaProjection != null) {
                            T_FloatingService.mediaProjection.stop();
                        }
                        T_FloatingService.mediaProjection = null;
                        finish();
                    }
                });

                alertDialogBuilder.setPositiveButton(R.string.audio_already_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        audioConflictAccepted = true;
                        checkConflictsAndStart();
                    }
                });
                alertDialogBuilder.show();
            } else if (!hasAudio && !audioConflictAccepted && preferences.getBoolean("notifications_audio", true)) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(T_RecordingActivity.this);
                alertDialogBuilder.setTitle(R.string.app_name);
                alertDialogBuilder.setMessage(R.string.audio_already_used);
                alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        if (T_FloatingService.mediaProjection != null) {
                            T_FloatingService.mediaProjection.stop();
                        }
                        T_FloatingService.mediaProjection = null;
                        finish();
                    }
                });

                alertDialogBuilder.setPositiveButton(R.string.audio_already_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        audioConflictAccepted = true;
                        checkConflictsAndStart();
                    }
                });
                alertDialogBuilder.show();
            } else if (videoInUse && !audioConflictAccepted) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(T_RecordingActivity.this);
                alertDialogBuilder.setTitle(R.string.app_name);
                alertDialogBuilder.setMessage(R.string.video_already_used);
                alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        if (T_FloatingService.mediaProjection != null) {
                            T_FloatingService.mediaProjection.stop();
                        }
                        T_FloatingService.mediaProjection = null;
                        finish();
                    }
                });

                alertDialogBuilder.setPositiveButton(R.string.audio_already_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        audioConflictAccepted = true;
                        checkConflictsAndStart();
                    }
                });
                alertDialogBuilder.show();
            } else {
                // Reset so a later conflict check in this instance asks again.
                audioConflictAccepted = false;


                storeRealScreenSize();
                // The start request carries the launch flags with ShowFloating false; finish and
                // finishAffinity then close this activity and the activities below it in the task
                // that share its affinity.
                Intent intent1 = new Intent("RunningSerovericeCheck");
                intent1.putExtra("IsScreenShot", startedByTile);
                intent1.putExtra("ShowFloating", false);
                intent1.putExtra("isUserInteractive2", isUserInteractive);
                intent1.putExtra("facebookLive", facebookLive);
                sendBroadcast(intent1);
                finish();
                finishAffinity();
            }
        } catch (Throwable ignore) {
            // Any Throwable is only logged, so the activity is left as it was.
            ignore.printStackTrace();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != 1) {
            String msg = "Unknown request code: " + requestCode;
        } else {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Please Allow the Permission in order to perform Screen Recording Task.", Toast.LENGTH_LONG).show();
                finish();
                return;
            } else {
                MediaProjection mp = mediaProjectionManager.getMediaProjection(resultCode, data);

                T_FloatingService.mediaProjection = mp;
                requestScreenCapture();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (startedByTile || (backPressCount <= 0)) {
            super.onBackPressed();
        }
    }

    @SuppressLint({"WrongConstant", "NewApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        if (getIntent() != null) {
            startedByTile = getIntent().getBooleanExtra("TyeToStartrecorder", false);
            onNewIntent(getIntent());
        }
        rootLayout = (FrameLayout) findViewById(R.id.activity_recording);
        TextView txtcountDown = (TextView) findViewById(R.id.txt_count_down);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The density is stored for the service before any recording starts.
        T_FloatingService.screenDensity = displayMetrics.densityDpi;
        prepareRecording();
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        String string = preferences.getString("example_list_recorder", "0");
        if (string.equalsIgnoreCase("0")) {
            preferences.edit().putString("example_list_recorder", "2").apply();
        }

        requestScreenCapture();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startedByTile = intent.getBooleanExtra("TyeToStartrecorder", false);
        isUserInteractive = intent.getBooleanExtra("isUserInteractive", false);
        facebookLive = intent.getBooleanExtra("facebookLive", false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
