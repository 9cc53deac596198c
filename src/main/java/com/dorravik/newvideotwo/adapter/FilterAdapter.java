/*
 * Shows a list of strings as a single-choice filter list that is driven by D-pad focus and clicks.
 * The chosen row's index is kept in selectedPosition. The bound text view for that row is cached
 * in selectedView, so a later click or setSelectedPosition can reset its color without rebinding
 * first. Focus highlights any row, but on losing focus only rows other than the selected one
 * revert. Up and Down key presses at the two ends of the list are consumed; other keys go to
 * keyListener, and clicks record the selection and then go to clickListener.
 */
package com.dorravik.newvideotwo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravik.wonderfulyueplus.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
	/**
	 * Never null after construction, because a null list becomes an empty ArrayList; a non-null
	 * list is stored by reference.
	 */
	private List<String> items;
	/**
	 * -1 means no selection, since no bound position can match it.
	 */
	private int selectedPosition = -1;
	private Context context;
	/**
	 * Text view last bound or clicked as the selected row; it is reset to the unselected color
	 * when the selection moves.
	 */
	private TextView selectedView = null;
	private View.OnClickListener clickListener = null;
	private View.OnKeyListener keyListener = null;
	
	public FilterAdapter(Context context, List<String> list) {
		this.context = context;
		if (list != null) {
			this.items = list;
		} else {
			this.items = new ArrayList<String>();
		}
	}

	@Override
	public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return newViewHolder(viewGroup, i);
	}

	@Override
	public void onBindViewHolder(FilterViewHolder filterViewHolder, int i) {
		bindItem(filterViewHolder, i);
	}

	public FilterViewHolder newViewHolder(ViewGroup viewGroup, int i) {
		// Inflated with a null parent, so the item root's layout attributes are not resolved
		// against the RecyclerView.
		View view = LayoutInflater.from(context).inflate(R.layout.new_type_details_filter_item, null);
		return new FilterViewHolder(view);
	}

	public void bindItem(final FilterViewHolder holder, final int position) {
		holder.nameView.setText(items.get(position));
		// The position is kept as the tag so shared click and key listeners can tell which row
		// fired.
		holder.itemView.setTag(position);
		// Color and selected state are both taken from selectedPosition on every bind, so a
		// recycled holder does not keep the highlight of the row it showed before.
		holder.nameView.setTextColor(context.getResources().getColor(selectedPosition == position ? R.color.setting_text_select : R.color.search_right_bg));
		holder.nameView.setSelected(selectedPosition == position);
		if (selectedPosition == position) {
			selectedView = holder.nameView;
		}
		holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					holder.nameView.setTextColor(context.getResources().getColor(R.color.setting_text_select));
					holder.nameView.setSelected(true);
				} else if (selectedPosition != position) {
					holder.nameView.setTextColor(context.getResources().getColor(R.color.search_right_bg));
					holder.nameView.setSelected(false);
				}
			}
		});
		holder.itemView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Up on position 0 and Down on the last position are consumed so focus cannot
				// leave the list; with 4 items, position 3 swallows DPAD_DOWN. Only ACTION_DOWN is
				// checked, so the matching ACTION_UP still reaches keyListener.
				if (position == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						return true;
					}
				} 
				if (position == (items.size() - 1) && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						return true;
					}
				}
				if (keyListener != null) {
					return keyListener.onKey(v, keyCode, event);
				}
				return false;
			}
		});
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured at bind time.
				selectedPosition = position;
				// Only the previous row's color is reset here; the clicked row already shows the
				// select color through its focus.
				if (selectedView != null) {
					selectedView.setTextColor(context.getResources().getColor(R.color.search_right_bg));
					selectedView = null;
				}
				selectedView = holder.nameView;
				if (clickListener != null) {
					clickListener.onClick(v);
				}
			}
		});
	}
	
	public void setKeyListener(View.OnKeyListener keyListener) {
		this.keyListener = keyListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Clears the cached view and rebinds all rows so colors follow the new index; -1 clears the
	 * selection.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		if (selectedView != null) {
			selectedView.setTextColor(context.getResources().getColor(R.color.search_right_bg));
			selectedView = null;
		}
		notifyDataSetChanged();
	}

	public static class FilterViewHolder extends RecyclerView.ViewHolder {
		TextView nameView;

		public FilterViewHolder(View view) {
			super(view);
			nameView = (TextView) view.findViewById(R.id.new_filter_name);
		}
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
}
