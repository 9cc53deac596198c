/*
 * Base RecyclerView holder that also records the layout type it was created for.
 */
package com.dorravik.newvideotwo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
	public int viewType = 0;

	public BaseViewHolder(View view) {
		super(view);
	}
}
