/*
 * Runs 1 s after CaptureImageListener shows the screenshot preview and removes that overlay. For a
 * user-requested capture only (fromStop false), it also closes system dialogs, bumps stored count
 * 0, and shows notification 2. It then opens T_ShowVideoDialogActivity for the saved file, with
 * isVideo set to false.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.content.Intent;
import android.view.View;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.activity.T_ShowVideoDialogActivity;
import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.utils.AppStorage;

class RemoveViewRunnable implements Runnable {
    final CaptureImageListener listener;

    final View view;

    RemoveViewRunnable(CaptureImageListener imageCapturedListener, View view2) {
        this.listener = imageCapturedListener;
        this.view = view2;
    }

    @Override
    public void run() {
        // WindowManager.removeView throws for a view that is not attached, so the check lets the
        // runnable run safely whether or not the overlay is still up.
        if (this.view.isAttachedToWindow()) {
            this.listener.starter.service.windowManager.removeView(this.view);
        }
        if (!this.listener.starter.fromStop) {
            this.listener.starter.service.closeSystemDialogs();
            AppStorage.incrementCount(this.listener.starter.service, 0);
            this.listener.starter.service.showNotification(2);
            Intent intent = new Intent(this.listener.starter.service, T_ShowVideoDialogActivity.class);
            // outputPath was set to this capture's file under the same fromStop-false condition
            // that guards this block.
            intent.putExtra("VideoPath", this.listener.starter.service.outputPath);
            intent.putExtra("isVideo", false);
            intent.addFlags(268468224);
            this.listener.starter.service.startActivity(intent);
        }
    }
}
