/*
 * Finishes a menu collapse 250 ms after ToggleClickListener starts the bubble animations. It hides
 * the pause, stop and screenshot views, switches the timer background to the translucent drawable,
 * and clears isLocked. Each view is null-checked, so the runnable does nothing harmful if a view
 * has gone.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.view.View;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;

class HideMenuRunnable implements Runnable {
    final ToggleClickListener toggle;

    HideMenuRunnable(ToggleClickListener toggleClickListener) {
        this.toggle = toggleClickListener;
    }

    @Override
    public void run() {
        View view = this.toggle.service.pauseView;
        if (view != null) {
            view.setVisibility(4);
        }
        View view2 = this.toggle.service.stopView;
        if (view2 != null) {
            view2.setVisibility(4);
        }
        View view3 = this.toggle.service.screenshotView;
        if (view3 != null) {
            view3.setVisibility(4);
        }
        View view4 = this.toggle.service.timerView;
        if (view4 != null) {
            view4.findViewById(R.id.back_lay_record).setBackgroundResource(R.drawable.circle_color_opacity_back);
        }
        this.toggle.service.isLocked = false;
    }
}
