package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.video;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import java.util.concurrent.TimeUnit;

/**
 * Plays the video at the "VideoPath" extra with the standard controls; "duration" (ms) is shown
 * as its length until the player has read the video's own.
 */
public class NewVideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_video_player);
        showDuration(getIntent().getLongExtra("duration", 0));
        VideoView videoView = findViewById(R.id.video_player);
        // A caller without the extra (the result screen) gets the length once the video is read
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                showDuration(player.getDuration());
            }
        });
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(getIntent().getStringExtra("VideoPath"));
        videoView.start();
    }

    private void showDuration(long duration) {
        ((TextView) findViewById(R.id.txt_player_duration)).setText(String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) % 60));
    }
}
