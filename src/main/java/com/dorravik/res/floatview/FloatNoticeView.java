/*
 * Owns one inflated TextView and adds it to the window manager. Each call to show adds the view
 * again, and dismiss removes it. show must therefore not run while the view is attached, and
 * dismiss must follow exactly one show.
 */
package com.dorravik.res.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorravik.wonderfulyueplus.R;

/**
 * A notice floating at the top of the screen, in a window of its own over the activity's. It
 * takes neither focus nor touches, so the remote keeps working the screen beneath. It shows as
 * soon as it is made; setText replaces its text.
 */
public class FloatNoticeView {
    private WindowManager windowManager;
    private TextView textView;

    public FloatNoticeView(Context context, String text) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        textView = (TextView) LayoutInflater.from(context).inflate(R.layout.float_notice, null);
        setText(text);
        show();
    }

    public void show() {
        // Full width and the text's height. A TYPE_APPLICATION window needs an activity's window
        // token, so the context given to the constructor must be an activity.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        windowManager.addView(textView, params);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void dismiss() {
        windowManager.removeView(textView);
    }
}
