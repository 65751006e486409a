/*
 * Updates the panel on each frame of the vertical slide that ToggleClickListener runs when the
 * panel sits outside the allowed band. Each frame writes the animated y into panelParams and
 * relayouts the timer view. While the menu is not locked, the pause, stop and screenshot windows
 * get the same y, so they travel with the panel.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.animation.ValueAnimator;
import android.view.WindowManager;

class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ToggleClickListener toggle;

    PositionUpdateListener(ToggleClickListener toggleClickListener) {
        this.toggle = toggleClickListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator is built with ValueAnimator.ofInt, so every animated value is an Integer.
        int y = (Integer) valueAnimator.getAnimatedValue();
        WindowManager.LayoutParams panelParams = this.toggle.service.panelParams;
        // If panelParams is null, the frame is skipped.
        if (panelParams != null) {
            panelParams.y = y;
            this.toggle.service.windowManager.updateViewLayout(this.toggle.service.timerView, panelParams);
            if (!this.toggle.service.isLocked) {
                this.toggle.service.pauseParams.y = y;
                this.toggle.service.stopParams.y = y;
                this.toggle.service.screenshotParams.y = y;
                this.toggle.service.windowManager.updateViewLayout(this.toggle.service.pauseView, this.toggle.service.pauseParams);
                this.toggle.service.windowManager.updateViewLayout(this.toggle.service.stopView, this.toggle.service.stopParams);
                this.toggle.service.windowManager.updateViewLayout(this.toggle.service.screenshotView, this.toggle.service.screenshotParams);
            }
        }
    }
}
