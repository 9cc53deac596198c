/*
 * A grid for D-pad use where each up or down press moves the selection by 10 positions. Each move
 * pairs a fixed smoothScrollBy distance with a runnable posted after the same 300 ms. A down press
 * from the second-to-last row, with no item 10 positions on, jumps to the last item instead. There
 * is no pending flag, so each runnable reads the selection at the time it runs. Unhandled keys go
 * to BaseGridView; any exception there is printed and the key is reported as handled.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dorravik.newvideotwo.util.DensityUtil;
import com.dorravik.newvideotwo.util.DisplayUtil;

public class SmoothGrideView extends BaseGridView {

    private String logTag = SmoothGrideView.class.getSimpleName();

    private int lastRowCount ;
    /**
     * Both constructors overwrite this with 60dp converted to pixels and scaled by
     * DisplayUtil.scaleHeight.
     */
    private int scrollDistance = 60;

    private Runnable jumpToEndRunnable = new Runnable() {
        @Override
        public void run() {
            setSelection(getCount() - 1);
        }
    };

    private Runnable pageUpRunnable = new Runnable() {
        @Override
        public void run() {
            // The bounds are checked again when the runnable runs, because the selection may have
            // changed during the delay.
            if (getSelectedItemPosition() - 10 >= 0) {
                setSelection(getSelectedItemPosition() - 10);
            }
        }
    };

    private Runnable pageDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (getSelectedItemPosition() + 10 <= getCount() - 1) {
                setSelection(getSelectedItemPosition() + 10);
            }
        }

    };

    public SmoothGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollDistance = (int) DisplayUtil.scaleHeight(DensityUtil.dp2px(context, 60.0F));
    }

    public SmoothGrideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollDistance = (int) DisplayUtil.scaleHeight(DensityUtil.dp2px(context, 60.0F));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            // Only ACTION_DOWN does any work; other actions for this key are consumed.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            if (getSelectedItemPosition() - 10 >= 0) { // not first row
                smoothScrollBy(-scrollDistance,300);
                postDelayed(pageUpRunnable, 300);
                return true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            // This is the number of items in the final row. For example, 23 items give 3 and 30
            // items give 10.
            lastRowCount = this.getCount() % 10 == 0 ? 10 : this.getCount() % 10;
            if (getSelectedItemPosition() + 10 <= getCount() - 1) { // not last row
                smoothScrollBy(scrollDistance, 300);
                postDelayed(pageDownRunnable, 300);
                return true;
            } else if (getSelectedItemPosition() + lastRowCount <= getCount() - 1) { //last row, but not selected the last row
                smoothScrollBy(scrollDistance,300);
                postDelayed(jumpToEndRunnable, 300);
                return true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {

        }

        try {
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);

        }
        // This is reached only when the base dispatch throws.
        return true;
    }

}
