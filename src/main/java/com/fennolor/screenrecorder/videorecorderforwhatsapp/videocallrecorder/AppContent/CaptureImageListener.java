/*
 * Takes a single screenshot from the frames that a MediaProjection virtual display writes into the
 * service's ImageReader, saves it as a JPEG, and flashes a fading preview of it over the screen.
 * The first frame that carries data sets the stopping flag. Every callback after that closes the
 * reader, stops and clears the shared static projection unless fromStop is set, and calls the
 * service's onFloatingShown. CaptureStarter creates this listener and supplies the service and
 * fromStop. RemoveViewRunnable, posted from here, later removes the preview and reads the
 * outputPath that this listener sets.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

import tracking.Tracker;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class CaptureImageListener implements ImageReader.OnImageAvailableListener {
    /**
     * Path of the JPEG written for this capture. It is copied into service.outputPath only when
     * fromStop is false.
     */
    String filePath;

    final CaptureStarter starter;
    /**
     * Set just before the first acquired frame is copied and never reset, so one listener saves at
     * most one image. Once set, any later callback takes the teardown branch instead.
     */
    boolean stopping;

    CaptureImageListener(CaptureStarter imageCapturerStarter) {
        this.starter = imageCapturerStarter;
    }

    public void onImageAvailable(ImageReader imageReader) {
        try {
            if (this.stopping) {
                this.starter.service.imageReader.close();
                // The projection is stopped here only when the capture was not started from stop.
                // On the fromStop path, the failure handlers below are the only places in this
                // listener that stop it.
                if (!this.starter.fromStop) {
                    if (T_FloatingService.mediaProjection != null) {
                        T_FloatingService.mediaProjection.stop();
                    }
                    T_FloatingService.mediaProjection = null;
                }
                this.starter.service.onFloatingShown();
                return;
            }
            // acquireLatestImage returns null when no new frame is ready. In that case nothing
            // happens, stopping stays false, and the next callback tries again.
            Image acquireLatestImage = this.starter.service.imageReader.acquireLatestImage();
            if (acquireLatestImage != null) {
                Image.Plane[] planes = acquireLatestImage.getPlanes();
                // Plane 0 holds the RGBA pixels. The rewind makes the row copy start at the first
                // byte.
                ByteBuffer buffer = planes[0].getBuffer();
                ((Buffer) buffer).rewind();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // The reader's width is videoHeight (CaptureStarter swaps the two), so row holds
                // one row of pixel bytes without padding. For example, a width of 720 with
                // pixelStride 4 gives 2880 bytes; with a rowStride of 2944, the 64 bytes after
                // each row are skipped.
                byte[] row = new byte[pixelStride * T_FloatingService.videoHeight];
                // Holds videoWidth tightly packed rows, because copyPixelsFromBuffer expects no
                // row padding. For 720 by 1280 this is 1280 × 2880 = 3,686,400 bytes.
                ByteBuffer packed = ByteBuffer.allocate(T_FloatingService.videoWidth * row.length);
                Bitmap createBitmap = Bitmap.createBitmap(T_FloatingService.videoHeight, T_FloatingService.videoWidth, Bitmap.Config.ARGB_8888);
                try {
                    // Set before the copy, so even a failure below leaves this listener in the
                    // teardown state for the next frame.
                    this.stopping = true;
                    for (int i = 0; i < T_FloatingService.videoWidth; i++) {
                        buffer.get(row, 0, row.length);
                        // rows are rowStride bytes apart; skip the padding after each row (the last
                        // row may end the buffer without any)
                        ((Buffer) buffer).position(Math.min((i + 1) * rowStride, buffer.limit()));
                        packed.put(row);
                    }
                    ((Buffer) packed).rewind();
                    createBitmap.copyPixelsFromBuffer(packed);
                    this.filePath = this.starter.service.createScreenshotFile();
                    // A capture started from stop leaves the service's outputPath untouched.
                    if (!this.starter.fromStop) {
                        this.starter.service.outputPath = this.filePath;
                    }
                    // If the file cannot be opened, control jumps to the FileNotFoundException
                    // handler further down, which has no stream to close.
                    FileOutputStream fileOutputStream = new FileOutputStream(this.filePath);
                    try {
                        createBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        // Inflated with a null parent; the window layout params come from the
                        // addView call below.
                        View inflate = LayoutInflater.from(this.starter.service).inflate(R.layout.show_image, (ViewGroup) null);
                        ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_thumb);
                        // Decodes the saved file rather than reusing createBitmap, so the preview
                        // shows what was actually written. The preview is sized to 80% of that,
                        // e.g. 720×1280 becomes 576×1024.
                        Bitmap decodeFile = BitmapFactory.decodeFile(this.filePath);
                        imageView.setImageBitmap(decodeFile);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = (int) (((float) decodeFile.getWidth()) * 0.8f);
                        layoutParams.height = (int) (((float) decodeFile.getHeight()) * 0.8f);
                        if (Build.VERSION.SDK_INT >= 26) {
                            this.starter.service.overlayType = 2038;
                        } else {
                            this.starter.service.overlayType = 2002;
                        }
                        this.starter.service.windowManager.addView(inflate, new WindowManager.LayoutParams(-1, -1, this.starter.service.overlayType, 264, -3));
                        // The fade runs from opaque to transparent over 800 ms after a 400 ms
                        // start offset. Removal of the preview is posted 1000 ms from now.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                        alphaAnimation.setDuration(800);
                        alphaAnimation.setStartOffset(400);
                        imageView.startAnimation(alphaAnimation);
                        this.starter.service.handler.postDelayed(new RemoveViewRunnable(this, inflate), 1000);
                        this.starter.service.collectVideoInfo(false, false);
                        // The success path and both catch paths below run the same cleanup. Each
                        // closes the stream, recycles the bitmap, and closes the Image so the
                        // reader can hand out another. When the capture was user-requested, each
                        // also shows the bubble view again and reports outputPath to Tracker.
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (createBitmap != null) {
                            createBitmap.recycle();
                        }
                        if (acquireLatestImage != null) {
                            acquireLatestImage.close();
                        }
                        if (!this.starter.fromStop) {
                            this.starter.service.bubbleView.setVisibility(0);
                            Tracker.getInstance().track(this.starter.service.getApplicationContext(), 1, this.starter.service.outputPath, "0");
                        }
                    } catch (Exception e7) {
                        e7.printStackTrace();
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (createBitmap != null) {
                            createBitmap.recycle();
                        }
                        if (acquireLatestImage != null) {
                            acquireLatestImage.close();
                        }
                        if (!this.starter.fromStop) {
                            this.starter.service.bubbleView.setVisibility(0);
                            Tracker.getInstance().track(this.starter.service.getApplicationContext(), 1, this.starter.service.outputPath, "0");
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (createBitmap != null) {
                            createBitmap.recycle();
                        }
                        if (acquireLatestImage != null) {
                            acquireLatestImage.close();
                        }
                        if (!this.starter.fromStop) {
                            this.starter.service.bubbleView.setVisibility(0);
                            Tracker.getInstance().track(this.starter.service.getApplicationContext(), 1, this.starter.service.outputPath, "0");
                        }
                    }
                } catch (FileNotFoundException e2) {
                    try {
                        e2.printStackTrace();
                        if (this.starter.fromStop) {
                            this.starter.service.imageReader.close();
                            if (T_FloatingService.mediaProjection != null) {
                                T_FloatingService.mediaProjection.stop();
                            }
                            T_FloatingService.mediaProjection = null;
                        }
                        if (createBitmap != null) {
                            createBitmap.recycle();
                        }
                        if (acquireLatestImage != null) {
                            acquireLatestImage.close();
                        }
                        if (!this.starter.fromStop) {
                            this.starter.service.bubbleView.setVisibility(0);
                            Tracker.getInstance().track(this.starter.service.getApplicationContext(), 1, this.starter.service.outputPath, "0");
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                } catch (Exception e4) {
                    try {
                        e4.printStackTrace();
                        if (this.starter.fromStop) {
                            this.starter.service.imageReader.close();
                            if (T_FloatingService.mediaProjection != null) {
                                T_FloatingService.mediaProjection.stop();
                            }
                            T_FloatingService.mediaProjection = null;
                        }
                        if (createBitmap != null) {
                            createBitmap.recycle();
                        }
                        if (acquireLatestImage != null) {
                            acquireLatestImage.close();
                        }
                        if (!this.starter.fromStop) {
                            this.starter.service.bubbleView.setVisibility(0);
                            Tracker.getInstance().track(this.starter.service.getApplicationContext(), 1, this.starter.service.outputPath, "0");
                        }
                    } catch (Exception e5) {
                        e5.printStackTrace();
                    }
                }
            }
        } catch (Exception e6) {
            e6.printStackTrace();
        }
    }
}
