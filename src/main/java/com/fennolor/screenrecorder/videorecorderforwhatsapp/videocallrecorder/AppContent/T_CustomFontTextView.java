/*
 * A TextView, built from XML attributes, that loads a bundled font asset and marks itself
 * selected.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class T_CustomFontTextView extends TextView {
    public T_CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont();
        markSelected();
    }

    private void applyCustomFont() {
        // Skipped in the layout editor, where app assets cannot be loaded. Outside the editor,
        // each instance loads the typeface anew.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "skmodernistregular.otf"));
        }
    }

    private void markSelected() {
        // A marquee-ellipsized TextView scrolls only while it is selected.
        setSelected(true);
    }
}
