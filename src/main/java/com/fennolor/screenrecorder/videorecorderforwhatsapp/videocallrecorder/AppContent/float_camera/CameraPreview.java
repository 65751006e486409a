/*
 * Shows a live camera preview on a SurfaceView that has been handed a Camera through setCamera.
 * The surface callbacks connect the camera to the holder: on creation they start the preview, and
 * on each change they stop the preview, recompute its orientation and restart it. setCamera has to
 * run before the surface exists, because every callback uses the camera field directly.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.float_camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private Context context;
    private SurfaceHolder holder;

    /**
     * Turns the display rotation code (0 to 3) into degrees and combines it with the sensor
     * mounting angle. Example: a back camera mounted at 90 with rotation 1 gives (90 - 90 + 360) %
     * 360 = 0, and a front camera (facing 1) at 270 with rotation 0 gives (360 - 270) % 360 = 90.
     */
    public static void setCameraDisplayOrientation(Context context, int cameraId, Camera camera) {
        int degrees;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int rotation = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRotation();
        // Any rotation outside 1 to 3 ends up as 0 degrees.
        if (rotation != 0) {
            if (rotation == 1) {
                degrees = 90;
            } else if (rotation == 2) {
                degrees = 180;
            } else if (rotation == 3) {
                degrees = 270;
            } else {
                degrees = 0;
            }
        } else {
            degrees = 0;
        }
        // The front camera is mirrored, so its rotation is compensated the other way.
        camera.setDisplayOrientation(cameraInfo.facing == 1 ? (360 - ((cameraInfo.orientation + degrees) % 360)) % 360 : ((cameraInfo.orientation - degrees) + 360) % 360);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // The preview is stopped first, and a failure is ignored because it may not be running
        // yet.
        if (surfaceHolder.getSurface() != null) {
            try {
                this.camera.stopPreview();
            } catch (Exception ignored) {
            }
            // The orientation is always computed for camera id 0, whichever camera was set.
            setCameraDisplayOrientation(getContext(), 0, this.camera);
            try {
                this.camera.setPreviewDisplay(surfaceHolder);
                this.camera.startPreview();
            } catch (Exception e) {
                Log.e("CameraPreview", "Error starting camera preview: " + e.getMessage());
            }
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            this.camera.setPreviewDisplay(surfaceHolder);
            this.camera.startPreview();
        } catch (IOException e) {
            Log.e("CameraPreview", "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    protected CameraPreview() {
        super(null);
    }
}
