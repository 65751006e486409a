/*
 * Shows the image whose path arrives in the "ImgPath" extra in a TouchImageView. onCreate loads
 * the path with Glide into a SimpleTarget that puts the loaded drawable on the view, and it
 * registers a click handler that sets system UI visibility flags; onStart triggers that handler,
 * so the flags are applied each time the activity becomes visible, not only after a tap.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.utils.TouchImageView;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import com.bumptech.glide.request.target.SimpleTarget;

public class T_ShowImageActivity extends AppCompatActivity {

    public TouchImageView imageView;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        if (getIntent() == null) {
            Toast.makeText(this, "Unable to Read Image", Toast.LENGTH_LONG).show();
            finish();
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // These window flags are set only on API level 19 and above.
            getWindow().setFlags(512, 512);
        }
        imageView = (TouchImageView) findViewById(R.id.img_touch_image);
        Glide.with(this)
                .load(getIntent().getStringExtra("ImgPath"))
                .into(
                        new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                // Runs when Glide finishes loading; if loading fails, the view
                                // keeps its previous content.
                                imageView.setImageDrawable(drawable);
                            }
                        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView.setSystemUiVisibility(6);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the registered click listener to apply the system UI flags whenever the activity is
        // started.
        imageView.callOnClick();
    }
}
