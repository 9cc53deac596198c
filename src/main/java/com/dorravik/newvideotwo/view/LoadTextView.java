/*
 * Both constructors only pass through to TextView; the class adds no behaviour.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of the floating download progress.
 */
public class LoadTextView extends TextView {

	public LoadTextView(Context context) {
		super(context);
	}

	public LoadTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
