package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imageedit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.imageedit.tools.CropFragment;
import app.imageedit.tools.DrawFragment;

/**
 * Edits the screenshot named by the "image" extra. The editor itself is the first back stack entry;
 * each tool is pushed above it, so a tool's save, which pops when the stack holds more than one,
 * comes back here. Every saved edit becomes the image the next tool works on and the result handed
 * back to the gallery.
 */
public class ImageEditActivity extends AppCompatActivity {

    private String imagePath;
    private ImageView previewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        previewImage = findViewById(R.id.img_preview);
        updatePreview(getIntent().getStringExtra("image"));

        final FragmentManager manager = getSupportFragmentManager();
        FragmentManager.OnBackStackChangedListener showEditor = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (manager.getBackStackEntryCount() <= 1) {
                    findViewById(R.id.lay_editor).setVisibility(View.VISIBLE);
                    setToolbarTitle(getString(R.string.edit_title));
                } else {
                    findViewById(R.id.lay_editor).setVisibility(View.GONE);
                }
            }
        };
        manager.addOnBackStackChangedListener(showEditor);
        showEditor.onBackStackChanged();
        if (savedInstanceState == null) {
            manager.beginTransaction().addToBackStack("editor").commit();
        }
        findViewById(R.id.btn_crop).setOnClickListener(new ToolClickListener("isCrop"));
        findViewById(R.id.btn_flip).setOnClickListener(new ToolClickListener("isFlip"));
        findViewById(R.id.btn_rotate).setOnClickListener(new ToolClickListener("isRotate"));
        findViewById(R.id.btn_draw).setOnClickListener(new ToolClickListener(null));
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    private void updatePreview(String path) {
        imagePath = path;
        Glide.with(this).load(path).into(previewImage);
    }

    public void showProgress() {
        findViewById(R.id.progress_edit).setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        findViewById(R.id.progress_edit).setVisibility(View.GONE);
    }

    /** A new JPEG beside the source, named by the time like the app's screenshots. */
    public String getOutputPath(String source) {
        File folder = new File(Uri.parse(source).getPath()).getParentFile();
        String name = new SimpleDateFormat("yyyyMMdd-HHmmssSSS'.jpg'", Locale.US).format(new Date());
        return new File(folder, name).getAbsolutePath();
    }

    public void updateImage(String path) {
        updatePreview(path);
        setResult(RESULT_OK, new Intent().putExtra("image", path));
    }

    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /** Pushes the crop fragment in the given mode, or the draw fragment when the mode is null. */
    private class ToolClickListener implements View.OnClickListener {
        private final String mode;

        ToolClickListener(String mode) {
            this.mode = mode;
        }

        @Override
        public void onClick(View view) {
            Fragment fragment = mode == null ? new DrawFragment() : new CropFragment();
            Bundle args = new Bundle();
            args.putString("ImageExtra", imagePath);
            if (mode != null) {
                args.putBoolean(mode, true);
            }
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }
}
