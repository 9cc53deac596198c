/*
 * Gives every RecyclerView item a bottom gap equal to the configured spacing scaled by
 * DisplayUtil.scaleHeight.
 */
package com.dorravik.newvideotwo.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorravik.newvideotwo.util.DisplayUtil;

public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {

    public BottomSpacingDecoration(int itemOffset) {
    	this.spacing = itemOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                    //在下方添加距离
		outRect.bottom = (int)DisplayUtil.scaleHeight(spacing);

    }

    /**
     * Field initializers run before the constructor body, so the constructor's value replaces this
     * 0.
     */
    private int spacing = 0;
}
