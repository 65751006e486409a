package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.animation.ValueAnimator;
import android.view.WindowManager;

/**
 * Moves the panel vertically while a ValueAnimator runs. The animated value is the new window y in
 * pixels.
 */
class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ToggleClickListener toggle;

    PositionUpdateListener(ToggleClickListener toggleClickListener) {
        this.toggle = toggleClickListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int intValue = (Integer) valueAnimator.getAnimatedValue();
        WindowManager.LayoutParams layoutParams = this.toggle.service.panelParams;
        // Nothing moves until the panel has layout params.
        if (layoutParams != null) {
            layoutParams.y = intValue;
            this.toggle.service.windowManager.updateViewLayout(this.toggle.service.timerView, layoutParams);
            // While unlocked, the satellite buttons sit stacked on the panel, so they follow it to
            // the same y. While locked, their positions are left alone.
            if (!this.toggle.service.isLocked) {
                WindowManager.LayoutParams layoutParams2 = this.toggle.service.pauseParams;
                layoutParams2.y = intValue;
                this.toggle.service.stopParams.y = intValue;
                this.toggle.service.screenshotParams.y = intValue;
                this.toggle.service.windowManager.updateViewLayout(this.toggle.service.pauseView, layoutParams2);
                T_FloatingService t_FloatingService = this.toggle.service;
                t_FloatingService.windowManager.updateViewLayout(t_FloatingService.stopView, t_FloatingService.stopParams);
                T_FloatingService t_FloatingService2 = this.toggle.service;
                t_FloatingService2.windowManager.updateViewLayout(t_FloatingService2.screenshotView, t_FloatingService2.screenshotParams);
            }
        }
    }
}
