/*
 * Animator listener that puts the floating service's bubble image back to full opacity when an
 * animation ends; start, cancel and repeat events do nothing.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.animation.Animator;

class AlphaResetListener implements Animator.AnimatorListener {
    final BubbleTouchListener listener;

    AlphaResetListener(BubbleTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        listener.floatingService.floatImage.setAlpha(1.0f);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
