/*
 * Inflates the bules_item row layout under the given parent without attaching it. It caches the
 * text and time-tip views and stores the view type, so binding can find them without searching the
 * row again.
 */
package com.dorravik.newvideotwo.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wonderfulyueplus.R;

public class BulesViewHolder extends BaseViewHolder {
	public TextView text;
	public ImageView timeTip;

	public BulesViewHolder(ViewGroup parent, int viewType) {
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.bules_item, parent, false));
		text = (TextView)itemView.findViewById(R.id.bules_item_text);
		timeTip = (ImageView)itemView.findViewById(R.id.detail_item_time_tip);
		this.viewType = viewType;
	}
}
