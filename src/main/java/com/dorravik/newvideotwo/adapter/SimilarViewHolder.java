/*
 * Holder for one similar-recommendation item. It inflates similar_item without attaching it to the
 * parent, finds the icon, and stores the view type in the inherited viewType field.
 */
package com.dorravik.newvideotwo.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorravik.wonderfulyueplus.R;

/**
 * 相似推荐
 */

public class SimilarViewHolder extends BaseViewHolder {
    public ImageView icon;

    public SimilarViewHolder(ViewGroup parent, int viewType) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.similar_item, parent, false));
        icon = (ImageView) itemView.findViewById(R.id.similar_item_icon);
        this.viewType = viewType;
    }
}
