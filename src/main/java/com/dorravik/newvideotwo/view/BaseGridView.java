/*
 * A GridView with smooth scrollbar sizing turned off and a public measuring flag, which is set
 * when onMeasure starts and cleared at the next onLayout, so code can tell a measure pass has not
 * yet been laid out.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class BaseGridView extends GridView {

	/**
	 * 正在测量控件
	 */
	public boolean measuring;

	public BaseGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSmoothScrollbarEnabled(false);
	}

	public BaseGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSmoothScrollbarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuring = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Cleared before super runs, so code called during layout already sees the measure as
		// finished.
		measuring = false;
		super.onLayout(changed, left, top, right, bottom);
	}

}
