/*
 * A radio button that carries a feedback category read from its XML attributes. Both constructors
 * call parseAttributes, which resets the type to FB_INVALID, maps the integer feedbackType
 * attribute onto the matching FeedbackType constant and makes the button focusable.
 * getFeedbackType then hands the result to whatever handles the check event.
 */
package com.dorravik.newvideotwo.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.dorravik.wonderfulyueplus.R;

/**
 * @description: feedback options
 */
@SuppressLint("AppCompatCustomView")
public class FeedBackOptionView extends RadioButton {
	private FeedbackType feedbackType;

	public FeedBackOptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(context, attrs);
	}

	public FeedBackOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttributes(context, attrs);
	}

	private void parseAttributes(Context context, AttributeSet attrs) {
		// Preset so that a missing attribute leaves the option invalid rather than null.
		this.feedbackType = FeedbackType.FB_INVALID;
		final TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.FeedBackOptionView);

		// Only attributes actually set in XML or style appear in this indexed list, so unset ones
		// are never visited.
		for (int index = 0; index < typedArray.getIndexCount(); index++) {
			int attr = typedArray.getIndex(index);
			switch (attr) {
			case R.styleable.FeedBackOptionView_feedbackType: {
				// Matches by the enum's numeric value, e.g. an attribute value of 3 selects
				// FB_NOT_MATCH; any value outside -1 to 6 falls through to FB_INVALID.
				int val = typedArray.getInt(attr,
						FeedbackType.FB_INVALID.getValue());
				if (val == FeedbackType.FB_INVALID.getValue()) {
					this.feedbackType = FeedbackType.FB_INVALID;
				} else if (val == FeedbackType.FB_BUFFERRING.getValue()) {
					this.feedbackType = FeedbackType.FB_BUFFERRING;
				} else if (val == FeedbackType.FB_MOSAIC.getValue()) {
					this.feedbackType = FeedbackType.FB_MOSAIC;
				} else if (val == FeedbackType.FB_NOT_LOAD.getValue()) {
					this.feedbackType = FeedbackType.FB_NOT_LOAD;
				} else if (val == FeedbackType.FB_NOT_MATCH.getValue()) {
					this.feedbackType = FeedbackType.FB_NOT_MATCH;
				} else if (val == FeedbackType.FB_NOT_SMOOTH.getValue()) {
					this.feedbackType = FeedbackType.FB_NOT_SMOOTH;
				} else if (val == FeedbackType.FB_NOT_SYNC.getValue()) {
					this.feedbackType = FeedbackType.FB_NOT_SYNC;
				} else if (val == FeedbackType.FB_NOT_OTHER.getValue()) {
					this.feedbackType = FeedbackType.FB_NOT_OTHER;
				} else {
					this.feedbackType = FeedbackType.FB_INVALID;
				}
			}
				break;
			default:
				break;
			}
		}
		// Returns the styled-attribute buffer to the system, so it must not be read after this
		// call.
		typedArray.recycle();
		this.setFocusable(true);
	}

	public FeedbackType getFeedbackType() {
		return feedbackType;
	}
}
