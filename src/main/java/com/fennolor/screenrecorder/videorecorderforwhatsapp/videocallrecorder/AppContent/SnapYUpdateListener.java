/*
 * Drives the close button on each frame of a ValueAnimator. It writes the animated integer into
 * closeButtonParams.y of the floating service, reached through parent.longPress.listener, and
 * relayouts closeButtonView. Failures from updateViewLayout are printed and ignored, so later
 * frames still run.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.animation.ValueAnimator;

class SnapYUpdateListener implements ValueAnimator.AnimatorUpdateListener {
     final PositionRunnable parent;

    SnapYUpdateListener(PositionRunnable snapper) {
        this.parent = snapper;
    }

    public void onAnimationUpdate(ValueAnimator animator) {
        this.parent.longPress.listener.floatingService.closeButtonParams.y = (Integer) animator.getAnimatedValue();
        try {
            this.parent.longPress.listener.floatingService.windowManager.updateViewLayout(this.parent.longPress.listener.floatingService.closeButtonView, this.parent.longPress.listener.floatingService.closeButtonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
