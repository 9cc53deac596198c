/*
 * Overrides two GridLayoutManager focus hooks. The intercept hook works out the target by adding
 * or subtracting spanCount (vertical moves) or 1 (horizontal moves) from the focused adapter
 * position. The failure hook handles DOWN when the normal search finds nothing.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Moves focus between grid items by adapter position and keeps it on the
 * current item when the move would leave the grid.
 */
public class FocusGridLayoutManager extends GridLayoutManager {

	private static final String TAG = "FocusGridLayoutManager";

	public FocusGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	@Override
	public View onInterceptFocusSearch(View focused, int direction) {
		int spanCount = getSpanCount();
		int itemCount = getItemCount();
		int index = getPosition(focused);
		switch (direction) {
			case View.FOCUS_DOWN:
				index += spanCount;
				// Moving down past the end lands on the last item: with 10 items and 4 columns,
				// position 7 gives index 11, which falls back to 9.
				if (index >= itemCount) {
					return findViewByPosition(itemCount - 1);
				}
				break;
			case View.FOCUS_UP:
				index -= spanCount;
				break;
			case View.FOCUS_RIGHT:
				index += 1;
				break;
			case View.FOCUS_LEFT:
				index -= 1;
				break;
		}

		// An out-of-range up, left or right move returns the focused view itself, so focus stays
		// in place.
		if (index < 0) {
			return focused;
		} else if (index >= itemCount) {
			return focused;
		}

		// findViewByPosition returns null for positions that are not laid out, and a null here
		// lets the default focus search continue.
		return findViewByPosition(index);
	}

	@Override
	public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
		if (direction == View.FOCUS_DOWN) {
			// Targets the next row in the same column; if that row is not laid out, focus stays
			// where it is.
			int index = getPosition(focused) + getSpanCount();
			View view = findViewByPosition(index);
			if (view != null) {
				return view;
			} else {
				return focused;
			}
		} else {
			return super.onFocusSearchFailed(focused, direction, recycler, state);
		}
	}
}
