/*
 * Reads the path and type once in onCreate and routes every click through one onClick, which tells
 * the views apart by id. The thumbnail and the open button share the final branches, so both
 * either play the video or show the image, depending on isVideo. Sharing uses a FileProvider URI
 * with read permission granted. Opening the gallery passes the inverse of isVideo so a screenshot
 * lands on the screenshot page, and then this screen finishes. Deletion is handed to
 * DeleteDialogFragment along with the path and the type.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.DeleteDialogFragment;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.video.NewVideoPlayerActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import java.io.File;

/**
 * Result screen for a new recording (isVideo) or screenshot at VideoPath: view or play it,
 * share it, delete it, or open the gallery.
 */
public class T_ShowVideoDialogActivity extends AppCompatActivity implements View.OnClickListener {
    private String path;
    private boolean isVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_video_dialog);
        path = getIntent().getStringExtra("VideoPath");
        // A missing extra counts as a video.
        isVideo = getIntent().getBooleanExtra("isVideo", true);
        // Only a toast is shown here; the result screen is built as usual.
        if (getIntent().getBooleanExtra("isUnAspected", false)) {
            Toast.makeText(this, R.string.result_camera_unavailable, Toast.LENGTH_LONG).show();
        }
        ImageView thumb = (ImageView) findViewById(R.id.img_result);
        // Glide loads a frame from a local video path as well as a plain image.
        Glide.with(this).load(path).into(thumb);
        thumb.setOnClickListener(this);
        Button open = (Button) findViewById(R.id.btn_result_open);
        open.setText(isVideo ? R.string.result_play : R.string.result_view);
        open.setOnClickListener(this);
        findViewById(R.id.btn_result_share).setOnClickListener(this);
        findViewById(R.id.btn_result_delete).setOnClickListener(this);
        findViewById(R.id.btn_result_gallery).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_result_share) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(isVideo ? "video/mp4" : "image/jpeg");
            // The authority is the package name plus ".provider". getUriForFile throws if the file
            // lies outside the paths that provider exposes.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path)));
            // Without this grant, the receiving app could not open the content URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, getString(R.string.result_share)));
        } else if (id == R.id.btn_result_delete) {
            DeleteDialogFragment dialog = new DeleteDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("video", path);
            bundle.putBoolean("isVideo", isVideo);
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "delete");
        } else if (id == R.id.btn_result_gallery) {
            Intent gallery = new Intent(this, T_GalleryActivity.class);
            // For example, a screenshot sets Imagegallery to true, so the gallery opens on page 1.
            gallery.putExtra("Imagegallery", !isVideo);
            startActivity(gallery);
            finish();
        } else if (isVideo) {
            Intent play = new Intent(this, NewVideoPlayerActivity.class);
            play.putExtra("VideoPath", path);
            startActivity(play);
        } else {
            Intent show = new Intent(this, T_ShowImageActivity.class);
            show.putExtra("ImgPath", path);
            startActivity(show);
        }
    }
}
