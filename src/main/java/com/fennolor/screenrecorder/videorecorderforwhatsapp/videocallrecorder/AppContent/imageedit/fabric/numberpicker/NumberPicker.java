package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imageedit.fabric.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/** The platform picker over sizes 1 to 100, with a listener that is handed this class. */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnValueChangedListener {
        void onValueChange(NumberPicker picker, int oldValue, int newValue);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinValue(1);
        setMaxValue(100);
    }

    public void setOnValueChangedListener(final OnValueChangedListener listener) {
        super.setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldValue, int newValue) {
                listener.onValueChange(NumberPicker.this, oldValue, newValue);
            }
        });
    }
}
