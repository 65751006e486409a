package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.video;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import java.util.concurrent.TimeUnit;

/**
 * Plays the video at the "VideoPath" extra with the standard controls; "duration" (ms) is shown
 * as its length.
 */
public class NewVideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_video_player);
        long duration = getIntent().getLongExtra("duration", 0);
        ((TextView) findViewById(R.id.txt_player_duration)).setText(String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) % 60));
        VideoView videoView = findViewById(R.id.video_player);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(getIntent().getStringExtra("VideoPath"));
        videoView.start();
    }
}
