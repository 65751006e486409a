/*
 * Draws a horizontal gradient through eight fixed stops, plus a stroked thumb at a fractional
 * position from 0 to 1. A touch sets that position from the finger's x and computes the colour by
 * blending the two neighbouring stops linearly, matching the even spacing the shader uses.
 * setColor moves the thumb only when the colour equals one of the stops; any other colour is
 * stored while the thumb stays where it was.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent.imageedit.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colours from black through the hues to white; touching it picks the colour under the
 * finger. The colour is always opaque.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChange(int colorPosition, int alphaPosition, int color);
    }

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE};

    private final Paint barPaint = new Paint();
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangeListener listener;
    private int color = Color.BLACK;
    /**
     * Fraction of the width: 0 at the left edge and 1 at the right.
     */
    private float position;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        thumbPaint.setColor(Color.GRAY);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return color;
    }

    /** Moves the thumb to the colour when the bar holds it. */
    public void setColor(int color) {
        this.color = color;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                // For example, RED, the second of eight stops, gives 1/7, about 0.143.
                position = (float) i / (COLORS.length - 1);
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Null positions space the stops evenly. The shader is rebuilt on each resize because the
        // gradient spans the full width.
        barPaint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), barPaint);
        float x = position * getWidth();
        // The thumb is half the view's height wide, centred on x.
        canvas.drawRect(x - getHeight() / 4f, 0, x + getHeight() / 4f, getHeight(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the width is 0, and dividing by it would give a value that is not finite.
        if (getWidth() == 0) {
            return false;
        }
        position = Math.max(0, Math.min(1, event.getX() / getWidth()));
        float scaled = position * (COLORS.length - 1);
        // Capping at length minus 2 keeps index + 1 in range at the right edge. Position 1 gives
        // scaled 7, index 6 and fraction 1, which is pure WHITE.
        int index = Math.min((int) scaled, COLORS.length - 2);
        float fraction = scaled - index;
        int from = COLORS[index];
        int to = COLORS[index + 1];
        // For example, position 0.5 gives scaled 3.5, halfway from GREEN to CYAN: red 0, green
        // 255, blue round(127.5) = 128.
        color = Color.rgb(mix(Color.red(from), Color.red(to), fraction), mix(Color.green(from), Color.green(to), fraction),
                mix(Color.blue(from), Color.blue(to), fraction));
        invalidate();
        if (listener != null) {
            // The first argument is the raw x in pixels, not clamped to the bar, and alpha is
            // always reported as 255.
            listener.onColorChange((int) event.getX(), 255, color);
        }
        return true;
    }

    private static int mix(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }
}
