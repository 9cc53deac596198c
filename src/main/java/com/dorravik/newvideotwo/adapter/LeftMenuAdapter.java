/*
 * Drives a RecyclerView menu of plain text labels. Each row is inflated from all_page_left_item
 * and bound to its string. When focus changes, the row switches to a highlight or a transparent
 * background and then passes the event to the outside focus listener. Clicks and keys go in the
 * same way to listeners set on the adapter.
 */
package com.dorravik.newvideotwo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravik.wonderfulyueplus.R;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuAdapter extends RecyclerView.Adapter{
	@SuppressWarnings("unused")
	private static final String TAG = "LeftMenuAdapter";
	private List<String> items = null;
	private Context mContext = null;
	private TextView textView = null;
	private OnClickListener clickListener = null;
	private OnKeyListener keyListener = null;
	private OnFocusChangeListener focusListener = null;

	public LeftMenuAdapter(List<String> items) {
		// A null list is replaced by an empty one, so items is never null after construction.
		if (null != items) {
			this.items = items;
		} else {
			this.items = new ArrayList<String>();
		}
	}

	public LeftViewHolder newViewHolder(ViewGroup parent, int viewType) {
		// The context is taken from the parent each time a holder is created.
		mContext = parent.getContext();
		// Because the parent passed is null, the layout params of the row's XML root are not
		// applied.
		View view = LayoutInflater.from(mContext).inflate(R.layout.all_page_left_item, null);
		return new LeftViewHolder(view);
	}

	public void bindViewHolder(final LeftViewHolder holder, int position) {
		if (position < items.size()) {
			holder.itemView.setTag(position);
			String item = items.get(position);
			holder.nameText.setText(item);
			// The wrapper looks up clickListener at click time, so a listener set after binding is
			// still called.
			holder.itemView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onClick(v);
					}
				}
			});
			
			holder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The background is swapped before the outside listener runs, so that listener
					// sees the row already restyled.
					if (hasFocus) {
						holder.itemView.setBackgroundResource(R.mipmap.yue_left_item_focus);
					} else {
						holder.itemView.setBackgroundResource(R.color.transparent);
					}
					if (focusListener != null) {
						focusListener.onFocusChange(v, hasFocus);
					}
				}
			});
			if (keyListener != null) {
				holder.itemView.setOnKeyListener(keyListener);
			}
			
		}
	}

	@Override
	public int getItemCount() {
		if (null != items) {
			return items.size();
		}
		return 0;
	}

	public void setOnItemKeyListener(OnKeyListener keyListener) {
		this.keyListener = keyListener;
	}
	
	public void setOnItemClickListener(OnClickListener l) {
		clickListener = l;
	}

	public void setOnItemFocusChangeListener(OnFocusChangeListener l) {
		focusListener = l;
	}

	/**
	 * Holds the label view, looked up once when the holder is created.
	 */
	public static class LeftViewHolder extends RecyclerView.ViewHolder {
		TextView nameText;

		public LeftViewHolder(View view) {
			super(view);
			nameText = (TextView) view.findViewById(R.id.all_page_item_name);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return newViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((LeftViewHolder) holder, position);
	}

}
