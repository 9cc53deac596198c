/*
 * Shows MediaTag entries as tiles with a name from getName and a background image whose resource
 * id comes from getIndex. On focus a tile swaps its hover background and text color, then hands
 * the change to focusListener; clicks go to clickListener. A null list is replaced by an empty
 * one, so the count is 0 rather than failing.
 */
package com.dorravik.newvideotwo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.newvideotwo.model.MediaTag;
import com.dorravik.wonderfulyueplus.R;

import java.util.ArrayList;
import java.util.List;

public class YueIndexAdapter extends RecyclerView.Adapter<YueIndexAdapter.IndexViewHolder> {
	private TextView titleView = null;
	private Context context;
	/**
	 * Never null after construction; a non-null list is stored by reference.
	 */
	private List<MediaTag> items;
	private View.OnClickListener clickListener = null;
	private View.OnFocusChangeListener focusListener = null;
	
	public YueIndexAdapter(Context context, List<MediaTag> list) {
		this.context = context;
		if (list != null) {
			this.items = list;
		} else {
			this.items = new ArrayList<MediaTag>();
		}
	}

	@Override
	public IndexViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return newViewHolder(viewGroup, i);
	}

	@Override
	public void onBindViewHolder(IndexViewHolder indexViewHolder, int i) {
		// 绑定数据
		bindItem(indexViewHolder, i);
	}

	public IndexViewHolder newViewHolder(ViewGroup viewGroup, int i) {
		// Inflated with a null parent, so the item root's layout attributes are not resolved
		// against the RecyclerView.
		View view = LayoutInflater.from(context).inflate(R.layout.yue_home_index_item, null);
		return new IndexViewHolder(view);
	}

	public void bindItem(final IndexViewHolder holder, final int index) {
		// The index is kept as the tag so the shared click and focus listeners can tell which tile
		// fired.
		holder.itemView.setTag(index);
		holder.nameView.setText(items.get(index).getName());
		// The value from getIndex is used directly as a drawable resource id.
		holder.imageView.setBackgroundResource(items.get(index).getIndex());
		holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hover background and white text while focused; on focus loss the tile returns to
				// a transparent background and the yue_home_index_item color.
				if (hasFocus) {
					holder.backgroundView.setBackgroundResource(R.mipmap.yue_index_item_hover);
					holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
				} else {
					holder.backgroundView.setBackgroundResource(R.color.transparent);
					holder.nameView.setTextColor(context.getResources().getColor(R.color.yue_home_index_item));
				}
				// The outside listener runs after the tile has updated its own look.
				if (focusListener != null) {
					focusListener.onFocusChange(v, hasFocus);
				}
			}
		});
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				}
			}
		});
	}
	
	public void setFocusListener(View.OnFocusChangeListener focusListener) {
		this.focusListener = focusListener;
	}
	
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getItemCount() {
		// 返回数据总数
		return items != null ? items.size() : 0;
	}

	// 重写的自定义ViewHolder
	public static class IndexViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;
		TextView nameView;
		View backgroundView;

		public IndexViewHolder(View view) {
			super(view);
			nameView = (TextView) view.findViewById(R.id.yue_home_index_item_name);
			imageView = (ImageView) view.findViewById(R.id.yue_home_index_item_image);
			backgroundView = view.findViewById(R.id.yue_home_index_item_image_re);
		}
	}

	@Override
	public long getItemId(int i) {
		// Item ids are the positions themselves.
		return i;
	}
}
