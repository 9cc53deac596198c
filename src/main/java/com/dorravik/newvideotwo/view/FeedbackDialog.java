/*
 * Extends the feedback package's FeedbackDialog; after the parent handles a check change, it sets
 * the submit button text to feedback_submit whenever a button becomes checked.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.widget.CompoundButton;

import com.dorravik.wonderfulyueplus.R;

public class FeedbackDialog extends com.dorravik.newvideotwo.feedback.FeedbackDialog {

	public FeedbackDialog(Context context, int theme) {
		super(context, theme);
	}
	
    @Override
    public void onCheckedChanged(CompoundButton btn, boolean checked) {
    	super.onCheckedChanged(btn, checked);
        // submitLayout and submitButton are inherited; unchecking leaves the text as the parent
        // set it.
        if (submitLayout != null) {
        	if (checked) {
        		submitButton.setText(R.string.feedback_submit);
        	}
        }
    }
}
