/*
 * The inflating constructor forces the horizontal progress bar style, so the bar is horizontal
 * when declared in layouts. The code-only constructor keeps the default style.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The bar of the floating download progress.
 */
public class LoadProgressBarView extends ProgressBar {

	public LoadProgressBarView(Context context) {
		super(context);
	}

	public LoadProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
