/*
 * Mostly sets a view's size, margins and padding from values given in 1920x1080 design units.
 * Widths and left/right values are scaled by DisplayUtil's width ratio, and heights and top/bottom
 * values by its height ratio. Each layout setter casts the view's current layout params to its
 * parent's type, changes only the fields whose argument is not -1, and sets the params back. Two
 * separate helpers run a recursive chmod in a shell process and look for a running service by
 * class name. DisplayUtil.init must have run before any value other than -1 is passed.
 */
package com.dorravik.newvideotwo.util;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * 封装View根据布局类型及参数设置布局
 * 为了方便统一管理
 *
 */

public class LayoutUtils {
	/**
	 * 设置文件系统可读写权限
	 */
	public static boolean chmodRecursive(String path) {
		// Any exception from starting or waiting on the process, including an interrupt, is
		// printed and reported as false.
		try {
			// Runtime.exec with a single string splits it on whitespace, so a path containing
			// spaces becomes several arguments.
			Process p = Runtime.getRuntime().exec("chmod -R 777 " + path);
			// Waiting first makes exitValue safe to read, and exit code 0 is the only result taken
			// as success.
			p.waitFor();
			if (p.exitValue() == 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			return false;
		}
	}
	/************************* RelativeLayout ***********************************/

	public static void setRelativeLeftTop(View view, int w, int h, int left, int top) {

		// The cast needs the view to sit in a RelativeLayout, or it throws ClassCastException.
		// With left 60 on a 1280 px wide screen, leftMargin becomes 40, while a top of -1 keeps
		// the old top margin.
		RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (left != -1)
			layoutparams.leftMargin = (int) DisplayUtil.scaleWidth(left);
		if (top != -1)
			layoutparams.topMargin = (int) DisplayUtil.scaleHeight(top);
		if (w != -1)
			layoutparams.width = (int) DisplayUtil.scaleWidth(w);
		if (h != -1)
			layoutparams.height = (int) DisplayUtil.scaleHeight(h);

		// Setting the params back makes the view request a new layout with the changed values.
		view.setLayoutParams(layoutparams);
	}

	public static void setRelativeRightTop(View view, int w, int h, int right, int top) {

		RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (right != -1)
			layoutparams.rightMargin = (int) DisplayUtil.scaleWidth(right);
		if (top != -1)
			layoutparams.topMargin = (int) DisplayUtil.scaleHeight(top);
		if (w != -1)
			layoutparams.width = (int) DisplayUtil.scaleWidth(w);
		if (h != -1)
			layoutparams.height = (int) DisplayUtil.scaleHeight(h);

		view.setLayoutParams(layoutparams);
	}

	/**
	 * This writes the right and bottom margins; passing -1 for w and h changes only the margins.
	 */
	public static void setRelativeRightBottom(View view, int w, int h, int right,
			int bottom) {

		RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) view.getLayoutParams();

		if (right != -1)
			layoutparams.rightMargin = (int) DisplayUtil.scaleWidth(right);
		if (bottom != -1)
			layoutparams.bottomMargin = (int) DisplayUtil.scaleHeight(bottom);

		if (w != -1)
			layoutparams.width = (int) DisplayUtil.scaleWidth(w);
		if (h != -1)
			layoutparams.height = (int) DisplayUtil.scaleHeight(h);

		view.setLayoutParams(layoutparams);

	}

	/**
	 * @param view
	 *            要设置边距和位置的组件
	 * @param w
	 *            布局宽度
	 * @param h
	 *            布局高度
	 * @param left
	 *            左边距
	 */
	public static void setRelativeMargins(View view, int w, int h, int left,
			int top, int right, int bottom) {
		// Only -1 is skipped, so other negative layout constants such as WRAP_CONTENT (-2) are
		// scaled like ordinary sizes before being stored.
		RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (left != -1)
			layoutparams.leftMargin = (int) DisplayUtil.scaleWidth(left);
		if (top != -1)
			layoutparams.topMargin = (int) DisplayUtil.scaleHeight(top);
		if (right != -1)
			layoutparams.rightMargin = (int) DisplayUtil.scaleWidth(right);
		if (bottom != -1)
			layoutparams.bottomMargin = (int) DisplayUtil.scaleHeight(bottom);

		if (w != -1)
			layoutparams.width = (int) DisplayUtil.scaleWidth(w);
		if (h != -1)
			layoutparams.height = (int) DisplayUtil.scaleHeight(h);

		view.setLayoutParams(layoutparams);

	}

	/************************* LinearLayout ***********************************/

	public static void setLinearLeftTop(View view, int w, int h, int left, int top) {

		// The LinearLayout variants repeat the RelativeLayout ones, but the cast needs the view's
		// parent to be a LinearLayout.
		LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) view.getLayoutParams();
		if (left != -1)
			layoutparams.leftMargin = (int) DisplayUtil.scaleWidth(left);
		if (top != -1)
			layoutparams.topMargin = (int) DisplayUtil.scaleHeight(top);
		if (w != -1)
			layoutparams.width = (int) DisplayUtil.scaleWidth(w);
		if (h != -1)
			layoutparams.height = (int) DisplayUtil.scaleHeight(h);

		view.setLayoutParams(layoutparams);
	}

	public static void setLinearRightTop(View view, int w, int h, int right, int top) {

		LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) view.getLayoutParams();
		if (right != -1)
			layoutparams.rightMargin = (int) DisplayUtil.scaleWidth(right);
		if (top != -1)
			layoutparams.topMargin = (int) DisplayUtil.scaleHeight(top);
		if (w != -1)
			layoutparams.width = (int) DisplayUtil.scaleWidth(w);
		if (h != -1)
			layoutparams.height = (int) DisplayUtil.scaleHeight(h);

		view.setLayoutParams(layoutparams);
	}

	public static void setLinearRightBottom(View view, int w, int h, int right, int bottom) {

		LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) view.getLayoutParams();

		if (right != -1)
			layoutparams.rightMargin = (int) DisplayUtil.scaleWidth(right);
		if (bottom != -1)
			layoutparams.bottomMargin = (int) DisplayUtil.scaleHeight(bottom);

		if (w != -1)
			layoutparams.width = (int) DisplayUtil.scaleWidth(w);
		if (h != -1)
			layoutparams.height = (int) DisplayUtil.scaleHeight(h);

		view.setLayoutParams(layoutparams);
	}

	/**
	 * @param view  要设置边距和位置的组件
	 */
	public static void setLinearMargins(View view, int w, int h, int left, int top, int right, int bottom) {

		LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) view.getLayoutParams();
		if (left != -1)
			layoutparams.leftMargin = (int) DisplayUtil.scaleWidth(left);
		if (top != -1)
			layoutparams.topMargin = (int) DisplayUtil.scaleHeight(top);
		if (right != -1)
			layoutparams.rightMargin = (int) DisplayUtil.scaleWidth(right);
		if (bottom != -1)
			layoutparams.bottomMargin = (int) DisplayUtil.scaleHeight(bottom);

		if (w != -1)
			layoutparams.width = (int) DisplayUtil.scaleWidth(w);
		if (h != -1)
			layoutparams.height = (int) DisplayUtil.scaleHeight(h);
		view.setLayoutParams(layoutparams);
	}
	/************************* FrameLayout ***********************************/
	
	public static void setFrameLayoutParams(View view, int w, int h, int left,int top){
		// The cast needs a FrameLayout parent, and only the left and top margins can be set here.
		FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) view.getLayoutParams();
		if (left != -1)
			layoutparams.leftMargin = (int) DisplayUtil.scaleWidth(left);
		if (top != -1)
			layoutparams.topMargin = (int) DisplayUtil.scaleHeight(top);
		if (w != -1)
			layoutparams.width = (int) DisplayUtil.scaleWidth(w);
		if (h != -1)
			layoutparams.height = (int) DisplayUtil.scaleHeight(h);

		view.setLayoutParams(layoutparams);
	}
	
	/************************* RecyclerView ***********************************/
	
	public static void setRecyclerLayoutParams(View view, int w, int h,int left, int top){
		// RecyclerView.LayoutParams belong to item views inside a RecyclerView, so the cast fails
		// for any other parent.
		RecyclerView.LayoutParams layoutparams = (RecyclerView.LayoutParams) view.getLayoutParams();
		if (left != -1)
			layoutparams.leftMargin = (int) DisplayUtil.scaleWidth(left);
		if (top != -1)
			layoutparams.topMargin = (int) DisplayUtil.scaleHeight(top);
		if (w != -1)
			layoutparams.width = (int) DisplayUtil.scaleWidth(w);
		if (h != -1)
			layoutparams.height = (int) DisplayUtil.scaleHeight(h);
		view.setLayoutParams(layoutparams);
	}

	/************************* Others ***********************************/

	public static void setScaledPadding(View view, int left, int top, int right, int bottom) {

		// Unlike the margin setters, this has no -1 skip: every side is scaled and truncated, so
		// DisplayUtil.init is always needed here.
		view.setPadding((int) DisplayUtil.scaleWidth(left),(int) DisplayUtil.scaleHeight(top),(int)DisplayUtil.scaleWidth(right),
				(int)DisplayUtil.scaleHeight(bottom));
	}

	public static boolean isServiceRunning(Context mContext,String className) {
		boolean isRunning = false;
		// The empty check runs first and is safe on null; a null or empty name returns false
		// without asking the system.
		if (!"".equals(className) && className != null) {
			ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the first 30 entries the system returns are compared, so a service beyond them
			// reads as not running.
			List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
			for (int i = 0; i < serviceList.size(); i++) {
				// The full class name must match exactly, and the loop stops at the first match.
				if (serviceList.get(i).service.getClassName().toString().equals(className) == true) {
					isRunning = true;
					break;
				}
			}
		}
        return isRunning;
    }

	
}
