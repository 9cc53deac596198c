/*
 * Intercepts focus moves along the layout orientation. Only the direction pair that matches the
 * orientation changes neighborIndex, so keys on the cross axis leave it equal to the focused
 * position. A target past the last visible item triggers scrollToPosition before the default
 * search runs.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Moves focus to the neighbouring item along the layout orientation and keeps
 * it on the current item when the move would leave the list.
 */
public class FocusLinearLayoutManager extends LinearLayoutManager {

	public FocusLinearLayoutManager(Context context) {
		super(context);
	}

	public FocusLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

    @Override
	public View onInterceptFocusSearch(View focused, int direction){
		final int itemCount = getItemCount();
		int neighborIndex = getPosition(focused);
		// Read before any scroll, so it reflects the current viewport.
		int lastVisiblePosition = findLastVisibleItemPosition();

		switch (getOrientation()) {
			case HORIZONTAL:
				switch (direction) {
					case View.FOCUS_LEFT:
						neighborIndex--;
						break;
					case View.FOCUS_RIGHT:
						neighborIndex++;
						break;
				}
				break;

			case VERTICAL:
				switch (direction) {
					case View.FOCUS_UP:
						neighborIndex--;
						break;
					case View.FOCUS_DOWN:
						neighborIndex++;
						break;
				}
				break;
		}

		// For example, in a horizontal list of 5 items, RIGHT from position 4 gives 5, which
		// equals itemCount, so focus stays put.
		if (neighborIndex < 0 || neighborIndex >= itemCount) {
			/* Should not take focus */
			return focused;
		} else if (neighborIndex > lastVisiblePosition) {
			// Try to scroll if the focus is moving out of sight.
			scrollToPosition(neighborIndex);
			// scrollToPosition only requests a layout pass; the default search runs straight away
			// against the current layout.
			return super.onInterceptFocusSearch(focused, direction);
		} else {
			// Targets that are already visible go to LayoutManager's default intercept, which lets
			// RecyclerView's normal focus search decide.
			return super.onInterceptFocusSearch(focused, direction);
		}
	}

	// Laying out children can throw IndexOutOfBoundsException; it is reported instead of crashing.
	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
	}

}
