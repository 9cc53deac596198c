/*
 * Shows a list of items in a RecyclerView using one of two row kinds chosen once in the
 * constructor: type 0 shows album posters, and type 1 shows media entry ids with a recording
 * marker. getItemViewType returns that one type for every position, onCreateViewHolder turns it
 * into the matching holder class, and bindViewHolder casts each item to the matching model. Click
 * and focus listeners set on the adapter are attached to every row each time it is bound.
 */
package com.dorravik.newvideotwo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.newvideotwo.ApiUrls;
import com.dorravik.newvideotwo.db.Album;
import com.dorravik.newvideotwo.model.MediaEntry;
import com.dorravik.newvideotwo.util.ImageLoader;
import com.dorravik.wonderfulyueplus.R;

import java.util.List;

public class ItemListAdapter<T> extends RecyclerView.Adapter {

	@SuppressWarnings("unused")
	private static final String TAG = "ItemListAdapter";
	private List<T> items = null;
	private OnClickListener clickListener = null;
	private OnFocusChangeListener focusListener = null;
	private OnKeyListener keyListener = null;
	private Context context = null;
	/**
	 * Chooses both the holder layout and how items are cast. With 0 the items must be Album and
	 * with 1 they must be MediaEntry, or binding throws ClassCastException.
	 */
	private int viewType = 0;
	private ImageLoader mImageLoader = new ImageLoader();

	public ItemListAdapter(Context context, List<T> items, int viewType) {
		this.context = context;
		this.items = items;
		this.viewType = viewType;
	}

	/**
	 * Returns null for any type other than 0 or 1, so the constructor's viewType must be one of
	 * those two values.
	 */
	public BaseViewHolder newViewHolder(ViewGroup viewGroup, int viewType) {
		switch (viewType) {
		case 0:
			return new SimilarViewHolder(viewGroup, 0);
		case 1:
			return new BulesViewHolder(viewGroup, 1);
		}

		return null;
	}

	public void bindViewHolder(BaseViewHolder baseViewHolder, int position) {
		// Positions at or past the current list size are left unbound.
		if (position < items.size()) {
			// The row's position is stored as its tag so the shared listeners can read which row
			// fired.
			baseViewHolder.itemView.setTag(position);
			if (viewType == 0) {
				Album media = (Album) items.get(position);
				ImageView thumbView = (ImageView) baseViewHolder.itemView.findViewById(R.id.similar_item_icon);
				// An album with no poster path gets the default poster. Otherwise the path is
				// appended to the API base URL, and the default poster serves as the placeholder.
				if (TextUtils.isEmpty(media.getAlbumPic())) {
					thumbView.setImageResource(R.mipmap.yue_detail_poster_default);
				} else {
					mImageLoader.loadImage(ApiUrls.getBaseUrl() + media.getAlbumPic(), thumbView, context,
							R.mipmap.yue_detail_poster_default, 5.0f);
					
				}
				
			} else if (viewType == 1) {
				MediaEntry media = (MediaEntry)items.get(position);
				TextView text = (TextView) baseViewHolder.itemView.findViewById(R.id.bules_item_text);
				ImageView timeTip = (ImageView) baseViewHolder.itemView.findViewById(R.id.detail_item_time_tip);
				timeTip.setColorFilter(timeTip.getContext().getResources().getColor(R.color.yellow));
				if (null != timeTip) {
					// The marker is shown only when recordTime is positive; zero or a negative
					// value hides it and frees its space.
					if (media.getRecordTime() > 0) {
						timeTip.setVisibility(View.VISIBLE);
					} else {
						timeTip.setVisibility(View.GONE);
					}
				}
				// Adding an empty string turns the numeric id into text, so id 7 is shown as "7".
				text.setText(media.getId() + "");
			}

			if (clickListener != null) {
				baseViewHolder.itemView.setOnClickListener(clickListener);
			} else {
				// With no item click listener set, a no-op listener is still set. This keeps the
				// row clickable and replaces any listener left on a recycled view.
				baseViewHolder.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
			// The wrapper reads focusListener when focus changes, not at bind time, so a listener
			// set after binding still takes effect.
			baseViewHolder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (focusListener != null) {
						focusListener.onFocusChange(v, hasFocus);
					}
				}
			});
			if (keyListener != null) {
				baseViewHolder.itemView.setOnKeyListener(keyListener);
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		return viewType;
	}

	public void setOnItemClickListener(OnClickListener l) {
		clickListener = l;
	}

	public void setOnItemFocusChangeListener(OnFocusChangeListener l) {
		focusListener = l;
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows.
		if (null != items) {
			return items.size();
		}

		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return newViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((BaseViewHolder) holder, position);
	}

}
