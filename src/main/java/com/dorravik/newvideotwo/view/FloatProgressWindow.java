/*
 * Shows download progress in a small floating window added directly through the WindowManager as a
 * toast-type window. init must run first, because it builds the layout params, number format,
 * state holder and view that the other methods use. updateProgress writes into the shared
 * ProgressState and posts MSG_UPDATE; the handler then attaches the view, updates the bar and the
 * percentage, and detaches the view once progress equals max. The attached flag keeps addView and
 * removeView from acting twice.
 */
package com.dorravik.newvideotwo.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.util.DisplayUtil;
import com.dorravik.wonderfulyueplus.R;

import java.text.NumberFormat;

public class FloatProgressWindow {
	private static final String TAG = "FloatProgressWindow";
	
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	
	private View floatView;
	private LoadTextView progressText;
	private LoadProgressBarView progressBar;
	
	private NumberFormat numberFormat;
	private ProgressState state;
	
	private final int MSG_UPDATE = 5;
	private final int MSG_DISMISS = 6;
	
	private boolean shown = false;
	private boolean attached = false;
	
	
    /**
     * A Handler built with no arguments binds to the creating thread's looper, so all window
     * changes happen on that thread.
     */
    Handler handler = new Handler() {
    	@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE:
				// Reaching max, for example 100 of 100, removes the window; any other value makes
				// sure it is attached.
				if (state.progress == state.max) {
					removeView();
				} else {
					addView();
				}
				
		        // The max is updated before the progress so that the new progress is measured
		        // against the right scale.
		        if (progressBar.getMax() != state.max) {
		        	progressBar.setMax(state.max);
		        }
		        progressBar.setProgress(state.progress);
				progressText.setText(state.text + "%");
				
				break;
			case MSG_DISMISS:
				removeView();
				break;
			}
    	}
    };
	
	/**
	 * Written by updateProgress and read by the handler; if several updates queue up, each message
	 * shows the latest values.
	 */
	final class ProgressState {
		public String text = "0";
		public int progress;
		public int max;
	}
	
	public void init() {
		windowManager = (WindowManager) NewDTVApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST);
        numberFormat = NumberFormat.getInstance();
        // Allows one fraction digit: 1/3 gives 33.3, displayed as "33.3%".
        numberFormat.setMaximumFractionDigits(1);
		
        state = new ProgressState();
        
		LayoutInflater inflater = (LayoutInflater)NewDTVApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		floatView = inflater.inflate(R.layout.float_progress, null);
	    progressText = (LoadTextView)floatView.findViewById(R.id.float_p);
	    progressBar = (LoadProgressBarView)floatView.findViewById(R.id.float_progressbar);
	    
	    // The window is not focusable, so it never takes key input from the window beneath it.
	    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	    layoutParams.width = (int) DisplayUtil.scaleWidth(400);
	    layoutParams.height = (int) DisplayUtil.scaleHeight(100);
	    layoutParams.gravity = Gravity.TOP;
	    layoutParams.format = PixelFormat.RGBA_8888;
	    layoutParams.x = (int) DisplayUtil.scaleWidth(730);
	    layoutParams.y = (int) DisplayUtil.scaleHeight(40);
	}
	
	public void updateProgress(long downloadedBytes, long totalBytes) {
		// For example, 512 of 2048 bytes gives p = 0.25 and the text "25".
		state.progress = (int) downloadedBytes;
		state.max = (int) totalBytes;
		float p = (float) downloadedBytes / (float) totalBytes;
		state.text = numberFormat.format(p * 100);
		
		handler.sendEmptyMessage(MSG_UPDATE);
    }

	public void hide(int delayMillis) {
		handler.sendEmptyMessage(MSG_DISMISS);
	}

	public void dismiss() {
		// Clears queued messages first, so a pending MSG_UPDATE cannot reattach the view
		// afterwards.
		handler.removeCallbacksAndMessages(null);
		removeView();
	}
	
    private void addView() {
    	// The attached flag prevents a second addView of the same view, which WindowManager
    	// rejects by throwing.
    	if (!attached && windowManager != null && floatView != null && layoutParams != null) {
    		windowManager.addView(floatView, layoutParams);
    		attached = true;
    	}
    }
    
    private void removeView() {
    	if (attached && windowManager != null && floatView != null && layoutParams != null) {
   			windowManager.removeView(floatView);
   			attached = false;
    	}
    }
}
