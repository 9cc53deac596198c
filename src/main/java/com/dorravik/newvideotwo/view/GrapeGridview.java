/*
 * A BaseGridView that pages through rows of five with animated D-pad scrolling, moving the
 * selection ten positions (two rows) per page. Up pages when the selected view ends above the
 * middle of the screen, and Down pages when it ends below it. Otherwise the key goes to normal
 * GridView handling. A page starts smoothScrollBy and posts a runnable 500 ms later that moves the
 * selection and unlocks keys; while locked, further Up and Down presses are swallowed. Right on
 * the last column steps to the next item or pages down, and Left on the first column returns
 * false.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.util.DensityUtil;
import com.dorravik.newvideotwo.util.DisplayUtil;

public class GrapeGridview extends BaseGridView {
    private String tag = "GrapeGridview";
    /**
     * Replaced in each constructor by 10dp converted to pixels and scaled. Each page scrolls
     * scrollOffset minus scrollStep pixels.
     */
    private int scrollStep = 10;
    private int scrollOffset = 506;
    private int currentRow;
    private int lastRowCount;
    private Runnable pageDownRunnable = new Runnable() {

        @Override
        public void run() {
            // If ten further items do not exist, the selection stays put, but keys are still
            // unlocked.
            if (getSelectedItemPosition() + 10 < getCount())
                setSelection(getSelectedItemPosition() + 10);
            unlockKeys();
        }
    };
    private boolean scrolling = false;
    private boolean keyLocked = false;

    /**
     * Moves the selection like pageDownRunnable but leaves the key lock untouched. Right key
     * paging uses it, and that path never locks.
     */
    private Runnable pageDownNoRefresh = new Runnable() {

        @Override
        public void run() {
            if (getSelectedItemPosition() + 10 < getCount())
                setSelection(getSelectedItemPosition() + 10);
        }
    };

    private Runnable pageUpRunnable = new Runnable() {

        @Override
        public void run() {
            if (getSelectedItemPosition() - 10 >= 0)
                setSelection(getSelectedItemPosition() - 10);
            unlockKeys();
        }
    };

    public GrapeGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollStep = (int) DisplayUtil.scaleHeight(DensityUtil.dp2px(context, 10.0F));
    }

    public GrapeGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scrollStep = (int) DisplayUtil.scaleHeight(DensityUtil.dp2px(context, 10.0F));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // For Up and Down, every event other than an accepted ACTION_DOWN is consumed, including
        // key releases and presses during a page, so the grid never sees them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!keyLocked && !scrolling) {
                    lockKeys();
                    // When the selection is below mid-screen or in the first two rows (positions 0
                    // to 9), the grid does a normal one-row move.
                    if (isSelectionBelowMiddle() || getSelectedItemPosition() <= 9) {
                        // Unlocked before delegating because no page animation will be pending.
                        unlockKeys();
                        return super.dispatchKeyEvent(event);
                    }
                    // A negative distance scrolls toward the top. The scroll lasts 800 ms, while
                    // the selection moves at 500 ms.
                    smoothScrollBy(scrollStep - scrollOffset, 800);
                    postDelayed(pageUpRunnable, 500);
                    return true;
                }
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!keyLocked && !scrolling) {
                    lockKeys();
                    // A normal one-row move happens when the selection is above the middle or
                    // fewer than ten items follow it. For example, with count 30, positions 20 to
                    // 29 satisfy position > 19; position 19 pages to 29.
                    if (!isSelectionBelowMiddle() || getSelectedItemPosition() > getCount() - 11) {
                        unlockKeys();
                        return super.dispatchKeyEvent(event);
                    }
                    smoothScrollBy(scrollOffset - scrollStep, 800);
                    postDelayed(pageDownRunnable, 500);
                    return true;
                }

            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Position % 5 == 4 is the last column of a row of five.
                if (getSelectedItemPosition() % 5 == 4) {
                    if (!isSelectionBelowMiddle()) {
                        // Size of the final row: count 23 gives 3, count 25 gives 5.
                        lastRowCount = getCount() % 5 != 0 ? getCount() % 5 : 5;
                        // One-based row: position 14 gives 14/5+1 = 3, and with five columns 3*5-1
                        // = 14, so the next check holds for the last column.
                        currentRow = getSelectedItemPosition() / 5 + 1;
                        if (getSelectedItemPosition() >= (currentRow * getNumColumns() - 1)) {
                            // With count 23 and lastRowCount 3 the threshold is 19. Position 14
                            // takes the first branch and 19 the second, and both move to the next
                            // item, the first column of the next row.
                            if (!(getSelectedItemPosition() >= getCount() - 1 - lastRowCount)) {
                                if (getSelectedItemPosition() < getCount() - 1) {
                                    if (getSelectedItemPosition() + 1 < getCount())
                                        setSelection(getSelectedItemPosition() + 1);
                                }

                            } else {
                                if (getSelectedItemPosition() + 1 < getCount())
                                    setSelection(getSelectedItemPosition() + 1);
                            }
                        }
                    } else if (isSelectionBelowMiddle()) {
                        lastRowCount = getCount() % 5 != 0 ? getCount() % 5 : 5;
                        currentRow = getSelectedItemPosition() / 5 + 1;
                        if (getSelectedItemPosition() >= (currentRow * getNumColumns() - 1)) {
                            // Below the middle, a selection near the end moves to the next item.
                            // Otherwise, if ten further items exist, the grid scrolls a page and
                            // later moves the selection down ten, keeping it in the last column.
                            if (getSelectedItemPosition() >= getCount() - 1 - lastRowCount) {
                                if (getSelectedItemPosition() + 1 < getCount())
                                    setSelection(getSelectedItemPosition() + 1);
                            } else {
                                if (getSelectedItemPosition() + 10 <= getCount() - 1) {
                                    smoothScrollBy(scrollOffset - scrollStep, 800);
                                    postDelayed(pageDownNoRefresh, 500);
                                }
                            }
                        }
                    }

                }
            } else {
                // Right events other than ACTION_DOWN are consumed. An ACTION_DOWN also continues
                // to GridView's own handling at the end of the method.
                return true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (getSelectedItemPosition() % 5 == 0) {
                // Returns false without calling super for any Left event on the first column, so
                // the grid does not move and the event is reported unhandled.
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Both flags are set and cleared together by lockKeys and unlockKeys.
     */
    private void lockKeys() {
        keyLocked = true;
        scrolling = true;

    }

    private void unlockKeys() {
        keyLocked = false;
        scrolling = false;
    }

    /**
     * Cached half of the display height; 0 means not yet computed.
     */
    private int halfHeight;

    public boolean isSelectionBelowMiddle() {
        // getBottom is measured within this grid, while the threshold is half the full display
        // height. No selected view counts as above the middle.
        return getSelectedView() != null && getSelectedView().getBottom() > getHalfScreenHeight();
    }

    private int getHalfScreenHeight() {
        if (halfHeight > 0)
            return halfHeight;
        WindowManager wm = (WindowManager) NewDTVApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Cached after the first call, so a later change in display height is not picked up.
        halfHeight = dm.heightPixels / 2;
        return halfHeight;
    }

}
