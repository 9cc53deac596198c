/*
 * Draws the thumb time after the normal seek bar drawing, with the text baseline at the text size
 * from the top. Callers must set the duration in milliseconds; with duration 0 the text stays
 * 00:00:00. setTextVisible and setPause redraw at once, while text size and color apply on the
 * next draw.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.Locale;

/**
 * The play progress bar. While its text is shown, and while paused, it writes the time at the
 * thumb, the progress taken as a share of the duration, above the thumb.
 */
public class NumberSeekBar extends SeekBar {

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean textVisible;
    private boolean paused;
    private int duration;

    public NumberSeekBar(Context context) {
        super(context);
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextVisible(boolean visible) {
        textVisible = visible;
        invalidate();
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(size);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setDuration(int durationMs) {
        duration = durationMs;
    }

    public void setPause(boolean pause) {
        paused = pause;
        invalidate();
    }

    private String getThumbText() {
        // The long cast avoids int overflow: 7,200,000 ms times progress 1000 exceeds an int. With
        // that duration and progress 500 of 1000, the result is 3600 s, shown as 01:00:00.
        long seconds = getMax() > 0 ? (long) duration * getProgress() / getMax() / 1000 : 0;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textVisible || paused) {
            String text = getThumbText();
            float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * getProgress() / (float) Math.max(getMax(), 1)
                    - textPaint.measureText(text) / 2;
            canvas.drawText(text, Math.max(0, x), textPaint.getTextSize(), textPaint);
        }
    }
}
