/*
 * A VideoView that takes all the space its parent's measure specs allow instead of keeping the
 * video's aspect ratio, and that makes itself unfocusable whenever playback resumes.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 满屏显示的VideoView
 */
public class FullVideoView extends VideoView {

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of 0, getDefaultSize returns the spec size for EXACTLY and AT_MOST, and 0
        // for UNSPECIFIED.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        // super.onMeasure is not called, so VideoView's aspect-ratio sizing is skipped.
        setMeasuredDimension(width, height);
    }

    @Override
    public void resume() {
        //恢复播放时保持不可获取焦点
        setFocusable(false);
        super.resume();
    }

}
