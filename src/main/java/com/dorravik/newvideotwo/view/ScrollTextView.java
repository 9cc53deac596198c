/*
 * A TextView that scrolls its text upward one pixel at a time, in a loop driven by a Handler,
 * while the lines do not fit. Each setText call and each attach resets the view to the top and
 * waits 10 seconds before the first step. The runnable reposts itself, and every restart removes
 * it first.
 */
package com.dorravik.newvideotwo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class ScrollTextView extends TextView {

    private Handler handler;

    private Runnable scrollRunnable;

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        restartScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The loop stops with the view and starts over from the top when it is attached again.
        handler.removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Removing before posting keeps at most one pending step, so repeated setText calls restart
     * the 10 second delay rather than starting parallel loops.
     */
    private void restartScroll() {
        ensureScrollState();
        scrollTo(0, 0);
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, 10000);
    }

    private void ensureScrollState() {
        if (handler == null) {
            // The Handler binds to the Looper of the thread that first reaches here.
            handler = new Handler();
        }

        if (scrollRunnable == null) {
            // Scrolls the text one pixel at a time while it is taller than the view, then starts over from the top
            scrollRunnable = new Runnable() {

                @Override
                public void run() {
                    final int height = getHeight() - getPaddingBottom() - getPaddingTop();
                    final int scrollY = getScrollY();
                    final int lineHeight = getLineHeight();
                    final int lineCount = getLineCount();
                    // Example: a content height of 200 and a line height of 40 fit 5 lines, so 7
                    // lines start the loop. When the text fits, nothing is reposted and the loop
                    // stops until the next restart.
                    if (lineCount > Math.floor(height / lineHeight)) {

                        // The end is reached when the scroll equals the full text height, for
                        // example 7 × 40 = 280. After that the view jumps back to the top and
                        // waits 1 second.
                        if (scrollY >= (lineCount * lineHeight)) {
                            scrollTo(0, 0);
                            handler.postDelayed(this, 1000);
                        } else {
                            scrollBy(0, 1);
                            handler.postDelayed(this, 100);
                        }
                    }
                }
            };
        }
    }
}
