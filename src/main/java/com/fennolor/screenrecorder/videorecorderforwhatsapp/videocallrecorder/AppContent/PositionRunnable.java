/*
 * Posted on the close button after it is made visible. It centres the button horizontally and sets
 * its y to the screen height. It then runs a 270 ms animation of a value from the screen height to
 * 220 px less, whose updates go to SnapYUpdateListener. Last, it refreshes the listener's cached
 * button size that the move hit box uses.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.animation.ValueAnimator;

 class PositionRunnable implements Runnable {
    final LongPressRunnable longPress;
    final int screenWidth;
    final int screenHeight;

    PositionRunnable(LongPressRunnable longPress, int screenWidth, int screenHeight) {
        this.longPress = longPress;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

    }

    @Override
    public void run() {
        // For example, screen width 1080 and button width 156 give x = 540 - 78 = 462.
        longPress.listener.floatingService.closeButtonParams.x = screenWidth / 2 - longPress.listener.floatingService.closeButtonView.getWidth() / 2;
        longPress.listener.floatingService.closeButtonParams.y = screenHeight;
        ValueAnimator snapAnimation = ValueAnimator.ofInt(screenHeight, screenHeight - 220);
        snapAnimation.addUpdateListener(new SnapYUpdateListener(this));
        snapAnimation.setDuration(270);
        snapAnimation.start();

        longPress.listener.viewWidth = longPress.listener.floatingService.closeButtonView.getWidth();
        longPress.listener.viewHeight = longPress.listener.floatingService.closeButtonView.getHeight();
        System.out.println("EEE->" + longPress.listener.floatingService.closeButtonParams.x + "<>" + screenWidth);
    }

}
