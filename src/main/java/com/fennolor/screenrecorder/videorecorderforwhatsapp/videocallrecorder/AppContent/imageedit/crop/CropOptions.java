package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imageedit.crop;

import android.graphics.Bitmap;

/** How a crop is saved, and the step of one rotate button. */
public class CropOptions {

    public Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
    public int outputQuality = 90;
    /** Upper bounds of the saved size; used only when outputSizeMode resizes. */
    public int outputWidth;
    public int outputHeight;
    public CropImageView.RequestSizeOptions outputSizeMode = CropImageView.RequestSizeOptions.NONE;
    public int rotationStep = 90;
}
