package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

/**
 * Handles clicks on the floating panel by opening or closing the radial menu. isLocked true means
 * the menu is open.
 */
class ToggleClickListener implements View.OnClickListener {
     final T_FloatingService service;

    final int menuRadius;

    final int topMargin;


    /**
     * i is the top margin in pixels and i2 is the menu radius. This order differs from the field
     * order.
     */
    ToggleClickListener(T_FloatingService t_v2FloatingService,int i, int i2) {
        this.service = t_v2FloatingService;
        this.topMargin = i;
        this.menuRadius = i2;
    }

    public void onClick(View view) {
        System.out.println("CLICKED");
        // The allowed y band is topMargin to height - topMargin. For example, height 1920 with
        // margin 100 gives 100 to 1820.
        int height = this.service.windowManager.getDefaultDisplay().getHeight();
        int i = this.topMargin;
        int i2 = height - i;
        T_FloatingService t_FloatingService = this.service;
        // Without panel params nothing has been laid out yet, so the click is ignored.
        if (t_FloatingService.panelParams != null) {
            int i3 = i2;
            if (t_FloatingService.isLocked) {
                int computeMenuOffsetY3;
                int computeMenuOffsetX2;
                int computeMenuOffsetY2;
                int i4;
                // The collapse reuses the expand angles, computed from the current panel position.
                int computeMenuOffsetX = this.service.computeMenuOffsetX(this.service.isOnRightSide ? 135.0f : 45.0f, this.menuRadius) + this.service.panelParams.x;
                int computeMenuOffsetY4 = this.service.computeMenuOffsetY(this.service.isOnRightSide ? 135.0f : 45.0f, this.menuRadius) + this.service.panelParams.y;
                if (this.service.isOnRightSide) {
                    computeMenuOffsetX2 = this.service.computeMenuOffsetX(-135.0f, this.menuRadius) + this.service.panelParams.x;
                    computeMenuOffsetY2 = this.service.computeMenuOffsetY(-135.0f, this.menuRadius) + this.service.panelParams.y;
                } else {
                    computeMenuOffsetX2 = this.service.computeMenuOffsetX(-45.0f, this.menuRadius) + this.service.panelParams.x;
                    computeMenuOffsetY2 = this.service.computeMenuOffsetY(-45.0f, this.menuRadius) + this.service.panelParams.y;
                }
                T_FloatingService t_FloatingService2 = this.service;
                float f2 = (float) t_FloatingService2.panelParams.x;
                int i5 = t_FloatingService2.panelParams.y;
                if (this.service.isOnRightSide) {
                    i4 = this.service.computeMenuOffsetX(180.0f, this.menuRadius);
                } else {
                    i4 = this.service.computeMenuOffsetX(0.0f, this.menuRadius);
                }
                int i6 = i4 + this.service.panelParams.x;
                if (this.service.isOnRightSide) {
                    computeMenuOffsetY3 = this.service.computeMenuOffsetY(180.0f, this.menuRadius) + this.service.panelParams.y;
                } else {
                    computeMenuOffsetY3 = this.service.computeMenuOffsetY(0.0f, this.menuRadius) + this.service.panelParams.y;
                }
                // Each button gets the same angle as when expanding, but with the start and end
                // points swapped.
                this.service.animateBubblePosition(1, f2, (float) i5, (float) i6, (float) computeMenuOffsetY3);
                T_FloatingService t_FloatingService3 = this.service;
                t_FloatingService3.animateBubblePosition(2, (float) t_FloatingService3.panelParams.x, (float) this.service.panelParams.y, (float) computeMenuOffsetX, (float) computeMenuOffsetY4);
                T_FloatingService t_FloatingService4 = this.service;
                t_FloatingService4.animateBubblePosition(3, (float) t_FloatingService4.panelParams.x, (float) this.service.panelParams.y, (float) computeMenuOffsetX2, (float) computeMenuOffsetY2);
                // Hiding waits until the return animations have had time to run. The runnable also
                // clears isLocked.
                new Handler().postDelayed(new HideMenuRunnable(this), 250);
                T_FloatingService t_FloatingService5 = this.service;
                WindowManager.LayoutParams layoutParams = t_FloatingService5.galleryButtonParams;
                // The gallery view may not exist yet, so it is shrunk only when both its params
                // and its view are present.
                if (!(layoutParams == null || t_FloatingService5.recordBackView == null)) {
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                    t_FloatingService5.windowManager.updateViewLayout(t_FloatingService5.recordBackView, layoutParams);
                }
                this.service.isLocked = false;
                // The bubble auto-hide is queued at 600 ms, after the 250 ms hide of the buttons.
                this.service.handler.postDelayed(this.service.shrinkControlsRunnable, 600);
                return;
            }
            int i7;
            int computeMenuOffsetX2;
            int computeMenuOffsetY;
            // If the panel is outside the band, it first slides to the nearest limit over 300 ms,
            // and ExpandAnimatorListener opens the menu afterwards. For example, y 1900 with limit
            // 1820 animates 1900 to 1820, and y 50 with margin 100 animates 50 to 100.
            if (t_FloatingService.panelParams.y > i3 || this.service.panelParams.y < this.topMargin) {
                i = this.service.panelParams.y;
                // Reaching this point with y at or above topMargin means the panel is below the
                // band, so the target is height - topMargin.
                i3 = this.service.panelParams.y >= this.topMargin ? i2 : this.topMargin;
                ValueAnimator ofInt = ValueAnimator.ofInt(new int[]{i, i3});
                ofInt.setDuration(300);
                ofInt.addUpdateListener(new PositionUpdateListener(this));
                ofInt.addListener(new ExpandAnimatorListener(this));
                ofInt.start();
                return;
            }
            // The panel is already inside the band, so the menu opens at once, using the same
            // steps as ExpandAnimatorListener.
            int computeMenuOffsetX4 = this.service.computeMenuOffsetX(this.service.isOnRightSide ? 180.0f : 0.0f, this.menuRadius) + this.service.panelParams.x;
            int computeMenuOffsetY5 = this.service.computeMenuOffsetY(this.service.isOnRightSide ? 180.0f : 0.0f, this.menuRadius) + this.service.panelParams.y;
            if (this.service.isOnRightSide) {
                i2 = this.service.computeMenuOffsetX(135.0f, this.menuRadius) + this.service.panelParams.x;
                i7 = this.service.computeMenuOffsetY(135.0f, this.menuRadius) + this.service.panelParams.y;
            } else {
                i2 = this.service.computeMenuOffsetX(45.0f, this.menuRadius) + this.service.panelParams.x;
                i7 = this.service.computeMenuOffsetY(45.0f, this.menuRadius) + this.service.panelParams.y;
            }
            if (this.service.isOnRightSide) {
                computeMenuOffsetX2 = this.service.computeMenuOffsetX(-135.0f, this.menuRadius) + this.service.panelParams.x;
                computeMenuOffsetY = this.service.computeMenuOffsetY(-135.0f, this.menuRadius) + this.service.panelParams.y;
            } else {
                computeMenuOffsetX2 = this.service.computeMenuOffsetX(-45.0f, this.menuRadius) + this.service.panelParams.x;
                computeMenuOffsetY = this.service.computeMenuOffsetY(-45.0f, this.menuRadius) + this.service.panelParams.y;
            }
            this.service.timerView.findViewById(R.id.back_lay_record).setBackgroundResource(R.drawable.circle_color_back);
            this.service.pauseView.setVisibility(0);
            this.service.stopView.setVisibility(0);
            this.service.screenshotView.setVisibility(0);
            WindowManager.LayoutParams layoutParams2 = this.service.galleryButtonParams;
            layoutParams2.height = -1;
            layoutParams2.width = -1;
            this.service.windowManager.updateViewLayout(this.service.recordBackView, this.service.galleryButtonParams);
            this.service.animateBubblePosition(1, (float) computeMenuOffsetX4, (float) computeMenuOffsetY5, (float) this.service.panelParams.x, (float) this.service.panelParams.y);
            this.service.animateBubblePosition(2, (float) i2, (float) i7, (float) this.service.panelParams.x, (float) this.service.panelParams.y);
            this.service.animateBubblePosition(3, (float) computeMenuOffsetX2, (float) computeMenuOffsetY, (float) this.service.panelParams.x, (float) this.service.panelParams.y);
            // Setting the lock marks the menu as open, so the next click takes the collapse path.
            this.service.isLocked = true;
        }
    }
}
