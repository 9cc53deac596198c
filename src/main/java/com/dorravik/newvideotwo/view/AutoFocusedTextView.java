/*
 * A TextView whose isFocused always returns true, so any code that consults isFocused treats it as
 * focused whether or not it holds input focus; the other overrides only pass through to TextView.
 */
package com.dorravik.newvideotwo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class AutoFocusedTextView extends TextView {

    public AutoFocusedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoFocusedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

    }

    //采用trick的方法，使TextView始终处于focus状态（才能滚动）
    @Override
    @ViewDebug.ExportedProperty(category = "focus")
    public boolean isFocused() {
        // Only this query is changed; real focus changes still go through TextView in
        // onFocusChanged, so other views can still take input focus.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
    }
}
