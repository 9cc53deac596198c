/*
 * Same construction as LiveLoadingDialog: the live_loading_dialog layout with a message and an
 * icon spun by loading_rotate, started in the constructor. The window is flagged not focusable, so
 * keys keep reaching the window underneath while the dialog is shown.
 */
package com.dorravik.newvideotwo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wonderfulyueplus.R;

public class LiveLoadingSpinnerDialog extends Dialog {
	private TextView messageView;

	public LiveLoadingSpinnerDialog(Context context, int theme) {
		super(context, theme);
		LayoutInflater inflater =  LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.live_loading_dialog, null);
		messageView = (TextView) view.findViewById(R.id.live_loading_tv);
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
		ImageView icon = (ImageView) view.findViewById(R.id.live_loading_img);
		icon.startAnimation(anim);
		this.setContentView(view);
		// The mask equals the flag, so only FLAG_NOT_FOCUSABLE changes and the other window flags
		// stay as they are.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
	
	
	/**
	 * Takes a string resource id; the TextView is bound in the constructor, so this can be called
	 * before show.
	 */
	public void setMessage(int resId){
		messageView.setText(resId);
	}
}
