/*
 * Handles touches on a floating bubble window that belongs to T_FloatingService. A press docks the
 * bubble to the nearer side edge, restores its size and starts a 450 ms long-press timer. Moves
 * drag the bubble, or pin it to the close button once a long press has fired. On release, a tap
 * toggles the menu; a drop on the close button removes both overlays and stops the service; any
 * other release saves the docked position and snaps. State is shared with the service
 * (bubbleParams, closeButtonParams, dragging, suppressNextClick, isMenuOpen) and with
 * LongPressRunnable and PositionRunnable, which set suppressNextClick and place the close button.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class BubbleTouchListener implements View.OnTouchListener {
    /**
     * Bubble window position taken at the press, after docking; each move adds the finger's travel
     * since downX/downY to it.
     */
    private int startX;
    private int startY;
    /**
     * Raw screen position of the press; it is the origin for drag offsets and for the tap test.
     */
    private float downX;
    private float downY;
    /**
     * Close button size, read at each press and again by PositionRunnable once the button is
     * placed; the move hit box is built from it.
     */
    int viewWidth;
    int viewHeight;
    final SharedPreferences preferences;
    final T_FloatingService floatingService;
    /**
     * On every release the close button's window y is put back to baseY - 100.
     */
    final int baseY;
    /**
     * Press time in ms; a release compares it with 300 ms for a tap and with 680 ms.
     */
    private long pressTime;
    /**
     * Set only on moves, from the latest finger position against the close button's hit box.
     */
    boolean isOverCloseButton;
    /**
     * Created on the constructing thread's looper; it posts longPressRunnable at each press, and
     * each release removes it.
     */
    Handler handler;
    Runnable longPressRunnable;

    BubbleTouchListener(T_FloatingService service, int baseY, SharedPreferences preferences) {
        floatingService = service;
        this.baseY = baseY;
        this.preferences = preferences;
        handler = new Handler();
        longPressRunnable = new LongPressRunnable(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent t) {
        // Recorded even when clicks are off; the release branch reads these as the final finger
        // position.
        floatingService.touchOffsetX = (int) t.getRawX();
        floatingService.touchOffsetY = (int) t.getRawY();

        // Nothing below runs unless clickEnabled is set; otherwise the touch falls straight
        // through to return false.
        if (floatingService.clickEnabled) {
            // Any move or release marks the menu open; the release path clears it again.
            if (t.getAction() != MotionEvent.ACTION_DOWN) {
                floatingService.isMenuOpen = true;
            }
            switch (t.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    pressTime = System.currentTimeMillis();
                    // Cancel any ongoing snap animation
                    floatingService.handler.removeCallbacks(floatingService.shrinkBubbleRunnable);
                    floatingService.floatImage.setAlpha(1.0f);
                    try {
                        // Docks to x = 0 when the bubble's x is left of half the free width, else
                        // to the right edge. For example, display 1080 and bubble 156 give a
                        // threshold of 462, so x = 300 docks to 0 and x = 500 docks to 924.
                        floatingService.bubbleParams.x = floatingService.bubbleParams.x < (floatingService.displaySize.x - floatingService.bubbleView.getWidth()) / 2 ? 0 : floatingService.displaySize.x - floatingService.bubbleView.getWidth();
                        floatingService.bubbleParams.width = floatingService.dpToPx(52);
                        floatingService.bubbleParams.height = floatingService.dpToPx(52);
                        floatingService.windowManager.updateViewLayout(floatingService.bubbleView, floatingService.bubbleParams);
                        floatingService.bubbleView.animate()
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .setDuration(300)
                                .setListener(new AlphaResetListener(this))
                                .start();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Read after docking, so a drag starts from the docked edge rather than from
                    // the position before the press.
                    startX = floatingService.bubbleParams.x;
                    startY = floatingService.bubbleParams.y;
                    downX = t.getRawX();
                    downY = t.getRawY();

                    // If no release removes this within 450 ms, the long press sets
                    // suppressNextClick and shows the close button.
                    handler.postDelayed(longPressRunnable, 450); // Start after 450ms
                    viewWidth = floatingService.closeButtonView.getWidth();
                    viewHeight = floatingService.closeButtonView.getHeight();
                    // Reset on each press; a move sets it again only when both axes exceed 30 px.
                    floatingService.dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:

                    WindowManager.LayoutParams lp = floatingService.closeButtonParams;
                    // Hit box around the close button's position, widened unevenly: 30 px to the
                    // left, 180 px to the right, 60 px above and 180 px below. For example, x =
                    // 462 with width 156 gives left 354 and right 720.
                    int closeButtonLeft = lp.x - viewWidth / 2 - 30;
                    int closeButtonRight = lp.x + viewWidth / 2 + 180;
                    int closeButtonTop = lp.y - viewHeight / 2 - 60;
                    int closeButtonBottom = lp.y + viewHeight / 2 + 180;

                    System.out.println("EVE1>>" + floatingService.closeButtonParams.x + "<>" + floatingService.closeButtonParams.y);
                    System.out.println("EVE>>" + t.getRawX() + "<>" + t.getRawY() + "<>" + closeButtonLeft + "<>" + closeButtonRight + "<>" + closeButtonTop + "<>" + closeButtonBottom);

                    if ((int) t.getRawX() >= closeButtonLeft && (int) t.getRawX() <= closeButtonRight && (int) t.getRawY() >= closeButtonTop && (int) t.getRawY() <= closeButtonBottom) {
                        // Highlight close button when the bubble is over it
                        isOverCloseButton = true;

                    } else {
                        isOverCloseButton = false;
                    }

                    // Both axes must pass 30 px, so a purely horizontal drag of 200 px leaves
                    // dragging false.
                    if (Math.abs(t.getRawX() - downX) > 30 && Math.abs(t.getRawY() - downY) > 30) {
                        floatingService.dragging = true;
                    }

                    System.out.println("SID..-" + floatingService.suppressNextClick + "<>" + isOverCloseButton);

                    // Only after a long press does entering the hit box pin the bubble. For
                    // example, lp.x 462 and width 156 give x = 462 + 78 - 67 = 473.
                    if (floatingService.suppressNextClick && isOverCloseButton) {
                        // Position the bubble over the close button
                        floatingService.bubbleParams.x = lp.x + (viewWidth / 2) - 67;
                        floatingService.bubbleParams.y = (lp.y + (viewHeight / 2));
                    } else {
                        // Update bubble position
                        floatingService.bubbleParams.x = startX + (int) (t.getRawX() - downX);
                        // Outside that case the bubble follows the finger: the start position plus
                        // the raw travel since the press.
                        floatingService.bubbleParams.y = startY + (int) (t.getRawY() - downY);
                    }
                    floatingService.windowManager.updateViewLayout(floatingService.bubbleView, floatingService.bubbleParams);
                    // Moves are consumed here; a press or release falls through to return false.
                    return true;
                case MotionEvent.ACTION_UP:
                    // touchOffsetX/Y were set from this event at the top of onTouch, so these are
                    // the total travel since the press.
                    int deltaX = (int) (floatingService.touchOffsetX - downX);
                    int deltaY = (int) (floatingService.touchOffsetY - downY);
                    boolean isTap = Math.abs(deltaX) < 5 && Math.abs(deltaY) < 5 && (System.currentTimeMillis() - pressTime < 300);
                    // A tap is a release under 300 ms and under 5 px of movement; any other
                    // release docks the bubble, or closes it when dropped on the close button.
                    if ((System.currentTimeMillis() - pressTime) < 680 || !isTap) {
                        if (floatingService.clickEnabled) {
                            // A release is ignored while mediaProjection is non-null. The flag
                            // suppressNextClick (set by a long press) is cleared after every
                            // release, so it never outlives the press that set it.
                            if (T_FloatingService.mediaProjection == null) {

                                // Any pending shrink is cancelled here; a new one is posted 1500
                                // ms after every release further down.
                                floatingService.handler.removeCallbacks(floatingService.shrinkBubbleRunnable);

                                // Toggle menu if it's a tap (not drag)
                                    if (isTap) floatingService.toggleMenu();

                                    // If the release landed on the shown close button, both overlay
                                    // windows are removed and the service stops itself.
                                    boolean wasOverClose = isOverCloseButton && floatingService.suppressNextClick;

                                    // wasOverClose needs both the long-press flag and a last move
                                    // inside the hit box; a release without any move reuses the
                                    // previous value.
                                    if (wasOverClose) {
                                        // Each removal is guarded on its own, so a view that is
                                        // already removed does not block the other removal or
                                        // stopSelf.
                                        try {
                                            if (floatingService.overlayView != null)
                                                floatingService.windowManager.removeView(floatingService.overlayView);
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            if (floatingService.bubbleView != null)
                                                floatingService.windowManager.removeView(floatingService.bubbleView);
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        }
                                        floatingService.stopSelf();

                                    } else if (!isTap) {
                                        // Same docking rule as on a press; only the docked x and
                                        // the current y are saved, under posX and posY.
                                        int finalX = floatingService.bubbleParams.x < (floatingService.displaySize.x - floatingService.bubbleView.getWidth()) / 2
                                                ? 0
                                                : floatingService.displaySize.x - floatingService.bubbleView.getWidth();

                                        // Without preferences nothing is saved, but snapToEdge
                                        // still runs with the release's raw x.
                                        if (preferences != null) {
                                            preferences.edit()
                                                    .putInt("posX", finalX)
                                                    .putInt("posY", floatingService.bubbleParams.y)
                                                    .apply();
                                        }
                                        System.out.println("PositionS DS");
                                        floatingService.snapToEdge(floatingService.touchOffsetX);
                                    }

                                // Reset for next click
                                floatingService.isMenuOpen = false;
                                floatingService.suppressNextClick = false;
                                handler.removeCallbacks(longPressRunnable);
                                WindowManager.LayoutParams lps = floatingService.closeButtonParams;
                                lps.y = baseY - 100;
                                floatingService.windowManager.updateViewLayout(floatingService.closeButtonView, lps);
                                floatingService.closeButtonView.setVisibility(View.GONE);

                            } else {
                                floatingService.suppressNextClick = false; // Clear flag after consuming
                            }
                        }
                    }

                    // Every release, whatever branch ran, schedules the shrink, clears isMenuOpen,
                    // cancels the long press and moves the close button back and hides it.
                    floatingService.handler.postDelayed(floatingService.shrinkBubbleRunnable, 1500);
                    floatingService.isMenuOpen = false;
                    handler.removeCallbacks(longPressRunnable);
                    try {
                        WindowManager.LayoutParams lps = floatingService.closeButtonParams;
                        lps.y = baseY - 100;
                        floatingService.windowManager.updateViewLayout(floatingService.closeButtonView, lps);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    floatingService.closeButtonView.setVisibility(View.GONE);
                    break;
            }
        }
        return false;
    }
}
