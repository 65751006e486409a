package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.animation.ValueAnimator;

/**
 * Moves the close button's window to each animated y value.
 */
class SnapYUpdateListener implements ValueAnimator.AnimatorUpdateListener {
     final CloseButtonSnapper parent;

    SnapYUpdateListener(CloseButtonSnapper snapper) {
        this.parent = snapper;
    }

    public void onAnimationUpdate(ValueAnimator animator) {
        this.parent.grandParent.ancestor.service.closeButtonParams.y = ((Integer) animator.getAnimatedValue()).intValue();
        // updateViewLayout throws if the view is no longer attached. The error is logged, and the
        // animation keeps running.
        try {
            this.parent.grandParent.ancestor.service.windowManager.updateViewLayout(this.parent.grandParent.ancestor.service.closeButtonView, this.parent.grandParent.ancestor.service.closeButtonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
