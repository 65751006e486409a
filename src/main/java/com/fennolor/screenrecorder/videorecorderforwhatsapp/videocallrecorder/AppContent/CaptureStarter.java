/*
 * An RxJava Function that, on each tick it receives, sets up one screenshot capture and then emits
 * TRUE. The tick value itself is ignored. It creates a fresh ImageReader, mirrors the shared
 * MediaProjection into that reader's surface through a new virtual display, and attaches a
 * CaptureImageListener that reads fromStop and service from this object.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.functions.Function;

class CaptureStarter implements Function<Long, MaybeSource<Boolean>> {

     final T_FloatingService service;

    final boolean fromStop;

    CaptureStarter(T_FloatingService service, boolean fromStop) {
        this.service = service;
        this.fromStop = fromStop;
    }

    public MaybeSource<Boolean> apply(Long tick) {
        this.service.preferences.getString("example_list_orientation", "Auto");
        // The reader uses videoHeight as width and videoWidth as height, RGBA_8888, and at most
        // one image. It replaces whatever reader the service field held before.
        this.service.imageReader = ImageReader.newInstance(T_FloatingService.videoHeight, T_FloatingService.videoWidth, PixelFormat.RGBA_8888, 1);
        // The display uses the same swapped dimensions and the screen density, so frames match the
        // reader's size. T_FloatingService.mediaProjection must be non-null here.
        T_FloatingService.virtualDisplay = T_FloatingService.mediaProjection.createVirtualDisplay("screencap", T_FloatingService.videoHeight, T_FloatingService.videoWidth, this.service.getResources().getDisplayMetrics().densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, this.service.imageReader.getSurface(), null, null);
        if (Build.VERSION.SDK_INT >= 19) {
            // new Handler() binds to the calling thread's looper, so apply must run on a thread
            // that has one.
            this.service.imageReader.setOnImageAvailableListener(new CaptureImageListener(this), new Handler());
        }
        return Maybe.just(Boolean.TRUE);
    }
}
