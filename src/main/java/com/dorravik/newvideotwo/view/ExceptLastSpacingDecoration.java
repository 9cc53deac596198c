/*
 * Adds a right gap of raw, unscaled pixels after every item except the last one.
 */
package com.dorravik.newvideotwo.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

public class ExceptLastSpacingDecoration extends RecyclerView.ItemDecoration {

    public ExceptLastSpacingDecoration(int pixel) {
        this.spacing = pixel;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // The last position is itemCount - 1: with 5 items, positions 0 to 3 get the gap and
        // position 4 does not.
        if (itemPosition != parent.getAdapter().getItemCount() - 1)
            outRect.right = spacing;
    }

    private int spacing = 0;
}
