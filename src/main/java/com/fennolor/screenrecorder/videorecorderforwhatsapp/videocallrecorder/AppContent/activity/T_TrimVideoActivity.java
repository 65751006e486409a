/*
 * Runs the video trimming screen: onCreate reads the source path and duration from the launching
 * intent, then sets up the trimmer view with a maximum length, a free output file in the app's
 * video directory and the source URI. The activity is the trimmer's TrimCallback, so the trimmer
 * drives it by showing progress, then either reporting success (RESULT_OK and finish) or an error
 * (a toast, with the screen left open). The progressDialog and trimmer fields are set in onCreate,
 * and every callback depends on them being present.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.utils.AppStorage;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.videotrimmer.K4LVideoTrimmer;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import java.io.File;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.DisposableSingleObserver;

import io.reactivex.Single;

import listener.TrimCallback;

import tracking.Tracker;

public class T_TrimVideoActivity extends AppCompatActivity implements TrimCallback {
    public K4LVideoTrimmer trimmer;
    private ProgressDialog progressDialog;
    private long videoDuration;
    public File outputDir;


    /**
     * Starts a one-shot 3000 ms RxJava timer; onSuccess does nothing with the tick, and only an
     * error is acted on, by printing its stack trace.
     */
    public void scheduleTrim() {
        Single.timer(3000L, TimeUnit.MILLISECONDS).subscribe(new DisposableSingleObserver<Long>() {
            @Override
            public void onError(Throwable th) {
                th.printStackTrace();
            }

            @Override
            public void onSuccess(Long tick) {
            }
        });
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    /**
     * Closes the activity without setting a result, unlike onTrimSuccess, and also releases the
     * trimmer view before finishing.
     */
    @Override
    public void hideProgressAndFinish() {
        progressDialog.dismiss();
        trimmer.release();
        finish();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_trim_video);

        // With no intent the path is empty and videoDuration keeps its field default of 0; a
        // missing duration extra also gives 0.
        String videoPath;
        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra("TrimVideoPath");
            videoDuration = intent.getLongExtra("Video Duration",0);
        } else {
            videoPath = "";
        }

        outputDir = new File(AppStorage.getVideoDir(this));
        if (outputDir == null) {
            Toast.makeText(this, "Unable to setup for Video Save.please Try Again", 1).show();
            finish();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Trimming...");
        trimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        if (trimmer != null) {
            // A duration of 0 falls back to a 50000 ms limit; otherwise the long is cast to int,
            // so for example 12000L becomes 12000.
            trimmer.setMaxDurationMilliSeconds(videoDuration == 0 ? 50000 : (int) videoDuration);
            trimmer.setOnTrimVideoListener(this);

            // The file name is a random integer from 0 to 2453, for example "1377.mp4", inside
            // outputDir, drawn again while that name is taken.
            File destination;
            do {
                destination = new File(outputDir,new Random().nextInt(2454)+".mp4");
            } while (destination.exists());
            trimmer.setDestinationPath(destination.getPath());

            trimmer.setVideoURI(Uri.parse(videoPath));

            // Each trim request starts the 3000 ms timer and records an event with the source path
            // through Tracker.
            trimmer.setVideotrimListener(new K4LVideoTrimmer.VideoTrimListener() {
                @Override
                public void onTrim() {
                    scheduleTrim();
                    Tracker.getInstance().track(getApplicationContext(), 4, videoPath,"");
                }
            });
        }
    }

    /**
     * The returned uri is not passed on; the caller receives only RESULT_OK with no data.
     */
    @Override
    public void onTrimSuccess(Uri uri) {
        progressDialog.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Neither finishes the activity nor sets a result, so the screen stays open after the message
     * is shown.
     */
    @Override
    public void onTrimError(final String message) {
        progressDialog.dismiss();
        runOnUiThread(new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                Toast.makeText(T_TrimVideoActivity.this, message, 1).show();
            }
        });
    }
}
