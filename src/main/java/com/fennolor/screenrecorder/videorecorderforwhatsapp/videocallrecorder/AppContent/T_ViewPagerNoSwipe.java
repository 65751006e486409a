/*
 * ViewPager whose three input hooks are gated by one flag. With swipeEnabled false each returns
 * false at once; with it true each returns what ViewPager would. Because && short-circuits,
 * ViewPager never sees these events while disabled, so pages change only through calls such as
 * setCurrentItem.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Swiping is off by default. Until setSwipeEnabled(true), touch and executeKeyEvent() key events return false
 * without reaching the superclass.
 */
public class T_ViewPagerNoSwipe extends androidx.viewpager.widget.ViewPager {
    private boolean swipeEnabled = false;

    public T_ViewPagerNoSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return swipeEnabled && super.executeKeyEvent(event);
    }
}
