/*
 * A ListView that scrolls by one item height on each D-pad up or down press, alongside the default
 * selection move, and reports top and bottom to optional listeners. Item height is measured from
 * the first child on each layout, and setAdapter records the count. onKey mostly returns false so
 * ListView still moves the selection. The key listener is registered only by the two-argument
 * constructor.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorravik.newvideotwo.log.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SmoothScrollListView extends ListView implements View.OnKeyListener{
    /**
     * This is set in onLayout and stays 0 until a layout runs with a non-empty adapter.
     */
    public int itemHeight;
    /**
     * This is read once in setAdapter, so later changes to the adapter's size are not seen here.
     */
    public int itemCount;
    private ListAdapter adapter;
    public OnScrollBottomListener bottomListener;
    public OnScrollTopListener topListener;
    /**
     * This is the value onKey returns for up at position 0 when a top listener exists. Setting
     * that listener makes it true, which consumes the key.
     */
    public boolean topReached;
    public int scrollDuration = 500;
    public Timer scrollTimer;

    public SmoothScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public SmoothScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnKeyListener(this);
		this.setSmoothScrollbarEnabled(true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter!=null && !adapter.isEmpty()){
            if (getChildAt(0)!=null) {
                View childAt = getChildAt(0);
                itemHeight = childAt.getHeight();
            }else{
                // 98 px is used when the adapter has items but no child view exists yet.
                itemHeight = 98;
            }
        }
        super.onLayout(changed,  l, t, r, b);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        this.itemCount = adapter.getCount();
    }

    public void setScrollDuration(int scrollDuration){
        this.scrollDuration =scrollDuration;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-up events are skipped; down and repeat events go on to the switch.
        if (event.getAction() == KeyEvent.ACTION_UP) return false;
        int position = this.getSelectedItemPosition();
        switch (keyCode){
            case KeyEvent.KEYCODE_DPAD_UP:
                LogUtil.log("hs", "SmoothScrollListView KEYCODE_DPAD_UP");
                if (position == 1) {
                    // When the first child already has focus, the key is left to ListView without
                    // scrolling.
                    if (getChildAt(0).isFocused()) return false;
                    smoothScrollBy(-itemHeight,scrollDuration);
                } else if (position == 0) {
                    // Without a top listener, up at the first item is left to ListView.
                    if (topListener==null) return false;
                    topListener.onReachTop();
                    return  topReached;
                } else{
                    smoothScrollBy(-itemHeight,scrollDuration);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (position == itemCount-2) {
                    if (position == itemCount-1 && scrollTimer!=null) {
                        smoothScrollBy(itemHeight,scrollDuration);
                        scrollTimer.cancel();
                        scrollTimer = null;
                        scheduleLastVisibleSelection();
                    }
                }else if (position==itemCount-1){
                    // At the last item the bottom listener is told, and the key is consumed so the
                    // selection stays.
                    if (bottomListener!=null) bottomListener.onReachBottom();
                    return true;
                } else{
                    smoothScrollBy(itemHeight,scrollDuration);
                }
                break;
        }
        return false;
    }

    /**
     * The task runs on the Timer's own thread after a third of scrollDuration, for example 500 / 3
     * = 166 ms. Each call creates a new Timer and stores it in scrollTimer.
     */
    public void scheduleLastVisibleSelection() {
        scrollTimer = new Timer();
        scrollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                setSelection(getLastVisiblePosition());
            }
        },scrollDuration/3);
    }

    public void setOnScrollBottomListener(OnScrollBottomListener bottomListener){
        this.bottomListener = bottomListener;
    }

    public void setOnScrollTopListener(OnScrollTopListener topListener){
        this.topListener = topListener;
        topReached = true;
    }
    public static interface OnScrollBottomListener {
        public void onReachBottom();
    }

    public static interface OnScrollTopListener {
        public void onReachTop();
    }
}
