/*
 * Puts a right gap after every item, including the last one, equal to the configured spacing
 * scaled by DisplayUtil.scaleWidth.
 */
package com.dorravik.newvideotwo.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorravik.newvideotwo.util.DisplayUtil;

public class RightSpacingDecoration extends RecyclerView.ItemDecoration {
	
	public RightSpacingDecoration(int pixel) {
		this.spacing = pixel;
	}
	
	@Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Uses width scaling because the gap is horizontal; it is recomputed on every offset
		// query.
		outRect.right = (int)DisplayUtil.scaleWidth(spacing);
	}
	
	private int spacing = 0;
}
