/*
 * Shows a message in the index_error_toast layout and closes on any key: the key listener
 * dismisses the dialog and consumes every key event it receives.
 */
package com.dorravik.newvideotwo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorravik.wonderfulyueplus.R;

public class ErrorToastDialog extends Dialog {

	private TextView messageView;
	private OnKeyListener keyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			dismiss();
			return true;
		}
	};

	/**
	 * The layout is inflated in the constructor, so setMessage can be called before show.
	 */
	public ErrorToastDialog(Context context, int theme) {
		super(context, theme);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.index_error_toast, null);
		messageView = (TextView) view.findViewById(R.id.tv_smtv_toast);
		this.setContentView(view);
		this.setOnKeyListener(keyListener);
	}

	/**
	 * Sets the text on the TextView bound in the constructor.
	 */
	public void setMessage(String message) {
		messageView.setText(message);
	}
}
