/*
 * A grid for D-pad use that turns up and down presses into half-height scrolls followed by a
 * selection jump of 8 positions. A press starts smoothScrollBy and posts a delayed runnable that
 * moves the selection. The pending flags make further presses in that window be consumed without
 * effect. The choice to page depends on whether the selected view's bottom lies below half the
 * display height. Other keys and declined presses go to BaseGridView.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.util.DensityUtil;
import com.dorravik.newvideotwo.util.DisplayUtil;

public class SearchGridview extends BaseGridView {

    private String logTag = SearchGridview.class.getSimpleName();

    private Runnable pageDownRunnable = new Runnable() {
        @Override
        public void run() {
            // The bounds check keeps the selection inside the item count. Near the end the
            // selection stays put, but the flag is still cleared.
            if (getSelectedItemPosition() + 8 < getCount()) {
                setSelection(getSelectedItemPosition() + 8);
            }
            pageDownPending = false;
        }
    };

    private Runnable pageUpRunnable = new Runnable() {
        @Override
        public void run() {
            if (getSelectedItemPosition() - 8 >= 0) {
                setSelection(getSelectedItemPosition() - 8);
            }
            pageUpPending = false;
        }
    };

    /**
     * Each flag is set while a page scroll waits for its runnable, and cleared by that runnable or
     * when no page happens.
     */
    private boolean pageUpPending = false;
    private boolean pageDownPending = false;

    private int halfHeight;
    /**
     * Both constructors overwrite this with 8dp converted to pixels and scaled by
     * DisplayUtil.scaleHeight.
     */
    private int rowSpacing = 8;

    public SearchGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowSpacing = (int) DisplayUtil.scaleHeight(DensityUtil.dp2px(context, 8.0F));
    }

    public SearchGridview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rowSpacing = (int) DisplayUtil.scaleHeight(DensityUtil.dp2px(context, 8.0F));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!pageUpPending) {
                    pageUpPending = true;
                    // Pages up only when the selected item's bottom is at or above the screen
                    // middle and the selection is at position 8 or later.
                    if (!isSelectionBelowMiddle() && getSelectedItemPosition() >= 8) {
                        // The upward distance is half of the height plus two spacings. For
                        // example, a height of 600 and a spacing of 8 give -(616 / 2) = -308 px
                        // over 500 ms.
                        smoothScrollBy(-((getHeight() + 2 * rowSpacing) / 2), 500);
                        postDelayed(pageUpRunnable, 500);
                        return true;
                    }
                    pageUpPending = false;
                    return super.dispatchKeyEvent(event);
                }
            }
            // Key-up events, and downs that arrive while a page is pending, are consumed so the
            // base class does not also move the selection.
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!pageDownPending) {
                    pageDownPending = true;
                    // Position must be at most count - 9 so that position + 8 exists. With 40
                    // items, positions up to 31 page and 31 + 8 = 39.
                    if (isSelectionBelowMiddle() && getSelectedItemPosition() <= getCount() - 9){ // not last row
                        // The downward distance is half of the height minus one spacing. The
                        // runnable fires at 400 ms, before the 500 ms scroll finishes.
                        smoothScrollBy((getHeight() - rowSpacing) / 2, 500);
                        postDelayed(pageDownRunnable, 400);
                        return  true;
                    }
                    pageDownPending = false;
                    return super.dispatchKeyEvent(event);
                }
            }

            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {

        }
        return super.dispatchKeyEvent(event);
    }

    public boolean isSelectionBelowMiddle() {

        return getSelectedView() != null && getSelectedView().getBottom() > getHalfScreenHeight();
    }

    /**
     * The value is computed once from the default display through the application context, then
     * cached. A zero means it has not been computed yet.
     */
    private int getHalfScreenHeight() {
        if (halfHeight > 0) {
            return halfHeight;
        }
        WindowManager windowManager = (WindowManager) NewDTVApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        halfHeight = dm.heightPixels / 2;
        return halfHeight;
    }

}
