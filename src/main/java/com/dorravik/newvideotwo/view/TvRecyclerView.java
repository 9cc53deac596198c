/*
 * A RecyclerView subclass whose constructors and requestChildFocus all pass straight to
 * RecyclerView, so it behaves exactly like its parent.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class TvRecyclerView extends RecyclerView {
    public TvRecyclerView(Context context) {
        super(context);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void requestChildFocus(View child, View focused) {

        super.requestChildFocus(child, focused);
    }


}
