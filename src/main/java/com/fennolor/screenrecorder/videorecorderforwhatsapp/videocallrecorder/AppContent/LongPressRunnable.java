/*
 * Runs once a press on the bubble has been held 450 ms. It sets suppressNextClick so a later drop
 * on the close button closes the bubble, makes the close button visible, and posts
 * PositionRunnable with the display width and height to place it.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.view.View;

 class LongPressRunnable implements Runnable {
    final BubbleTouchListener listener;

    LongPressRunnable(BubbleTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {


        int screenWidth = listener.floatingService.windowManager.getDefaultDisplay().getWidth();
        int screenHeight = listener.floatingService.windowManager.getDefaultDisplay().getHeight();


        listener.floatingService.suppressNextClick = true;
        listener.floatingService.closeButtonView.setVisibility(View.VISIBLE);
        listener.floatingService.closeButtonView.post(new PositionRunnable(this, screenWidth, screenHeight));

    }
}
