/*
 * Handles clicks on the floating timer bubble by opening or closing the menu of pause, stop and
 * screenshot buttons (bubbles 1, 2 and 3). The service's isLocked is the open flag. When it is
 * set, the click animates the three bubbles between the panel and their menu positions, hides them
 * 250 ms later through HideMenuRunnable, shrinks recordBackView to 0×0, and posts
 * shrinkControlsRunnable at 600 ms. When it is clear and the panel's y lies outside the allowed
 * band, the panel first slides into range and ExpandAnimatorListener opens the menu at the end.
 * Otherwise the menu opens at once.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

class ToggleClickListener implements View.OnClickListener {
     final T_FloatingService service;

    /**
     * Passed unchanged as the second argument of every computeMenuOffsetX/Y call.
     */
    final int menuRadius;

    /**
     * Serves as both the lowest allowed panel y and the gap kept from the bottom of the display.
     * For example, a height of 1920 with topMargin 100 allows y from 100 to 1820.
     */
    final int topMargin;


    /**
     * The top margin in pixels comes before the menu radius, the reverse of the field order.
     */
    ToggleClickListener(T_FloatingService service, int topMargin, int menuRadius) {
        this.service = service;
        this.topMargin = topMargin;
        this.menuRadius = menuRadius;
    }

    public void onClick(View view) {
        System.out.println("CLICKED");
        int height = this.service.windowManager.getDefaultDisplay().getHeight();
        int maxY = height - this.topMargin;
        // When panelParams is null, the click does nothing.
        if (this.service.panelParams != null) {
            if (this.service.isLocked) {
                int pauseY;
                int screenshotX;
                int screenshotY;
                int pauseOffsetX;
                // Collapse uses the same angles as the open path: 0, 45 and -45 degrees, mirrored
                // to 180, 135 and -135 on the right side.
                int stopX = this.service.computeMenuOffsetX(this.service.isOnRightSide ? 135.0f : 45.0f, this.menuRadius) + this.service.panelParams.x;
                int stopY = this.service.computeMenuOffsetY(this.service.isOnRightSide ? 135.0f : 45.0f, this.menuRadius) + this.service.panelParams.y;
                if (this.service.isOnRightSide) {
                    screenshotX = this.service.computeMenuOffsetX(-135.0f, this.menuRadius) + this.service.panelParams.x;
                    screenshotY = this.service.computeMenuOffsetY(-135.0f, this.menuRadius) + this.service.panelParams.y;
                } else {
                    screenshotX = this.service.computeMenuOffsetX(-45.0f, this.menuRadius) + this.service.panelParams.x;
                    screenshotY = this.service.computeMenuOffsetY(-45.0f, this.menuRadius) + this.service.panelParams.y;
                }
                if (this.service.isOnRightSide) {
                    pauseOffsetX = this.service.computeMenuOffsetX(180.0f, this.menuRadius);
                } else {
                    pauseOffsetX = this.service.computeMenuOffsetX(0.0f, this.menuRadius);
                }
                int pauseX = pauseOffsetX + this.service.panelParams.x;
                if (this.service.isOnRightSide) {
                    pauseY = this.service.computeMenuOffsetY(180.0f, this.menuRadius) + this.service.panelParams.y;
                } else {
                    pauseY = this.service.computeMenuOffsetY(0.0f, this.menuRadius) + this.service.panelParams.y;
                }
                // The argument order here is the reverse of the open calls: panel position first,
                // then menu position.
                this.service.animateBubblePosition(1, this.service.panelParams.x, this.service.panelParams.y, pauseX, pauseY);
                this.service.animateBubblePosition(2, this.service.panelParams.x, this.service.panelParams.y, stopX, stopY);
                this.service.animateBubblePosition(3, this.service.panelParams.x, this.service.panelParams.y, screenshotX, screenshotY);
                // The bubble animations start now, and the views are hidden 250 ms later on the
                // calling thread's looper.
                new Handler().postDelayed(new HideMenuRunnable(this), 250);
                WindowManager.LayoutParams layoutParams = this.service.galleryButtonParams;
                if (!(layoutParams == null || this.service.recordBackView == null)) {
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                    this.service.windowManager.updateViewLayout(this.service.recordBackView, layoutParams);
                }
                // Cleared immediately rather than in HideMenuRunnable, so a second click within
                // 250 ms already takes the open branch.
                this.service.isLocked = false;
                this.service.handler.postDelayed(this.service.shrinkControlsRunnable, 600);
                return;
            }
            int stopX;
            int stopY;
            int screenshotX;
            int screenshotY;
            // Example: a height of 1920 and topMargin 100 give maxY 1820. A y of 1900 slides to
            // 1820, and a y of 50 slides to 100.
            if (this.service.panelParams.y > maxY || this.service.panelParams.y < this.topMargin) {
                int startY = this.service.panelParams.y;
                // Reaching this line with y >= topMargin means y > maxY, so the target is maxY.
                int targetY = this.service.panelParams.y >= this.topMargin ? maxY : this.topMargin;
                ValueAnimator slide = ValueAnimator.ofInt(startY, targetY);
                slide.setDuration(300);
                // isLocked stays false during the 300 ms slide, so PositionUpdateListener moves
                // the three buttons along with the panel.
                slide.addUpdateListener(new PositionUpdateListener(this));
                slide.addListener(new ExpandAnimatorListener(this));
                slide.start();
                return;
            }
            // The panel is already in range, so the menu opens right away with the same positions
            // that ExpandAnimatorListener computes after a slide.
            int pauseX = this.service.computeMenuOffsetX(this.service.isOnRightSide ? 180.0f : 0.0f, this.menuRadius) + this.service.panelParams.x;
            int pauseY = this.service.computeMenuOffsetY(this.service.isOnRightSide ? 180.0f : 0.0f, this.menuRadius) + this.service.panelParams.y;
            if (this.service.isOnRightSide) {
                stopX = this.service.computeMenuOffsetX(135.0f, this.menuRadius) + this.service.panelParams.x;
                stopY = this.service.computeMenuOffsetY(135.0f, this.menuRadius) + this.service.panelParams.y;
            } else {
                stopX = this.service.computeMenuOffsetX(45.0f, this.menuRadius) + this.service.panelParams.x;
                stopY = this.service.computeMenuOffsetY(45.0f, this.menuRadius) + this.service.panelParams.y;
            }
            if (this.service.isOnRightSide) {
                screenshotX = this.service.computeMenuOffsetX(-135.0f, this.menuRadius) + this.service.panelParams.x;
                screenshotY = this.service.computeMenuOffsetY(-135.0f, this.menuRadius) + this.service.panelParams.y;
            } else {
                screenshotX = this.service.computeMenuOffsetX(-45.0f, this.menuRadius) + this.service.panelParams.x;
                screenshotY = this.service.computeMenuOffsetY(-45.0f, this.menuRadius) + this.service.panelParams.y;
            }
            this.service.timerView.findViewById(R.id.back_lay_record).setBackgroundResource(R.drawable.circle_color_back);
            this.service.pauseView.setVisibility(View.VISIBLE);
            this.service.stopView.setVisibility(View.VISIBLE);
            this.service.screenshotView.setVisibility(View.VISIBLE);
            this.service.galleryButtonParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            this.service.galleryButtonParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            this.service.windowManager.updateViewLayout(this.service.recordBackView, this.service.galleryButtonParams);
            this.service.animateBubblePosition(1, pauseX, pauseY, this.service.panelParams.x, this.service.panelParams.y);
            this.service.animateBubblePosition(2, stopX, stopY, this.service.panelParams.x, this.service.panelParams.y);
            this.service.animateBubblePosition(3, screenshotX, screenshotY, this.service.panelParams.x, this.service.panelParams.y);
            // Marks the menu as open, so the next click collapses it.
            this.service.isLocked = true;
        }
    }
}
