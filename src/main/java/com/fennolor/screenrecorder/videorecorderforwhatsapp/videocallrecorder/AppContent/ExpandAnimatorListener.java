/*
 * Completes opening the floating menu when the vertical slide that ToggleClickListener starts for
 * an out-of-range panel finishes. By then panelParams.y holds its final value, so the three button
 * positions are computed from where the panel ended up. It then switches the timer background to
 * the opened drawable and shows the pause, stop and screenshot views. It passes each button's menu
 * position and the panel position to animateBubblePosition, in the same order as
 * ToggleClickListener's direct open path. Finally it stretches the recordBackView window and marks
 * the menu open.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.animation.Animator;
import android.view.WindowManager;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

class ExpandAnimatorListener implements Animator.AnimatorListener {
    final ToggleClickListener toggle;

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
    }

    ExpandAnimatorListener(ToggleClickListener toggleClickListener) {
        this.toggle = toggleClickListener;
    }

    /**
     * Buttons 1, 2 and 3 sit at 0, 45 and -45 degrees when isOnRightSide is false. On the right
     * side they are mirrored to 180, 135 and -135. Each offset from computeMenuOffsetX/Y is added
     * to the panel's x or y.
     */
    public void onAnimationEnd(Animator animator) {
        int computeMenuOffsetX2;
        int computeMenuOffsetY2;
        int computeMenuOffsetX3;
        int computeMenuOffsetY;
        int computeMenuOffsetX = this.toggle.service.computeMenuOffsetX(this.toggle.service.isOnRightSide ? 180.0f : 0.0f, this.toggle.menuRadius) + this.toggle.service.panelParams.x;
        int computeMenuOffsetY4 = this.toggle.service.computeMenuOffsetY(this.toggle.service.isOnRightSide ? 180.0f : 0.0f, this.toggle.menuRadius) + this.toggle.service.panelParams.y;
        if (this.toggle.service.isOnRightSide) {
            computeMenuOffsetX2 = this.toggle.service.computeMenuOffsetX(135.0f, this.toggle.menuRadius) + this.toggle.service.panelParams.x;
            computeMenuOffsetY2 = this.toggle.service.computeMenuOffsetY(135.0f, this.toggle.menuRadius) + this.toggle.service.panelParams.y;
        } else {
            computeMenuOffsetX2 = this.toggle.service.computeMenuOffsetX(45.0f, this.toggle.menuRadius) + this.toggle.service.panelParams.x;
            computeMenuOffsetY2 = this.toggle.service.computeMenuOffsetY(45.0f, this.toggle.menuRadius) + this.toggle.service.panelParams.y;
        }
        if (this.toggle.service.isOnRightSide) {
            computeMenuOffsetX3 = this.toggle.service.computeMenuOffsetX(-135.0f, this.toggle.menuRadius) + this.toggle.service.panelParams.x;
            computeMenuOffsetY = this.toggle.service.computeMenuOffsetY(-135.0f, this.toggle.menuRadius) + this.toggle.service.panelParams.y;
        } else {
            computeMenuOffsetX3 = this.toggle.service.computeMenuOffsetX(-45.0f, this.toggle.menuRadius) + this.toggle.service.panelParams.x;
            computeMenuOffsetY = this.toggle.service.computeMenuOffsetY(-45.0f, this.toggle.menuRadius) + this.toggle.service.panelParams.y;
        }
        this.toggle.service.timerView.findViewById(R.id.back_lay_record).setBackgroundResource(R.drawable.circle_color_back);
        // 0 is View.VISIBLE, the constant ToggleClickListener uses for the same three views.
        this.toggle.service.pauseView.setVisibility(0);
        this.toggle.service.stopView.setVisibility(0);
        this.toggle.service.screenshotView.setVisibility(0);
        T_FloatingService t_FloatingService = this.toggle.service;
        t_FloatingService.animateBubblePosition(1, (float) computeMenuOffsetX, (float) computeMenuOffsetY4, (float) t_FloatingService.panelParams.x, (float) this.toggle.service.panelParams.y);
        T_FloatingService t_FloatingService2 = this.toggle.service;
        t_FloatingService2.animateBubblePosition(2, (float) computeMenuOffsetX2, (float) computeMenuOffsetY2, (float) t_FloatingService2.panelParams.x, (float) this.toggle.service.panelParams.y);
        T_FloatingService t_FloatingService3 = this.toggle.service;
        t_FloatingService3.animateBubblePosition(3, (float) computeMenuOffsetX3, (float) computeMenuOffsetY, (float) t_FloatingService3.panelParams.x, (float) this.toggle.service.panelParams.y);
        // -1 is WindowManager.LayoutParams.MATCH_PARENT, as the direct open path writes it, so
        // recordBackView fills the screen while the menu is open.
        this.toggle.service.galleryButtonParams.height = -1;
        this.toggle.service.galleryButtonParams.width = -1;
        this.toggle.service.windowManager.updateViewLayout(this.toggle.service.recordBackView, this.toggle.service.galleryButtonParams);
        // Marks the menu as open, so the next toggle click takes the collapse branch.
        this.toggle.service.isLocked = true;
    }
}
