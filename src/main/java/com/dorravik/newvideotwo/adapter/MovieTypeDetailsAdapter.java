/*
 * Shows Album entries as poster tiles with a score, a title and, for serial albums, an update
 * badge. getItemCount adds extraCount slots after the albums, and bindItem hides those slots.
 * Poster URLs are the API base URL followed by the album's picture path. Each tile draws its own
 * focus border and title selection before it hands clicks and focus changes to the listeners that
 * were set.
 */
package com.dorravik.newvideotwo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.newvideotwo.ApiUrls;
import com.dorravik.newvideotwo.db.Album;
import com.dorravik.newvideotwo.util.ImageLoader;
import com.dorravik.wonderfulyueplus.R;

import java.util.ArrayList;
import java.util.List;

public class MovieTypeDetailsAdapter extends RecyclerView.Adapter<MovieTypeDetailsAdapter.MovieViewHolder> {
	private static final String TAG = "MovieTypeDetailsAdapter";
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference and read afresh on each count and bind; a null list gives a count of 0.
	 */
	public List<Album> movies;
	private ImageLoader imageLoader = new ImageLoader();
	private View.OnClickListener clickListener = null;
	private View.OnKeyListener keyListener = null;
	private View.OnFocusChangeListener focusListener = null;
	/**
	 * Number of empty slots after the albums; only positive values change the count.
	 */
	private int extraCount = 0;

	public MovieTypeDetailsAdapter(Context context, ArrayList<Album> albums, String firstType, int extraCount) {
		this.context = context;
		this.movies = albums;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.extraCount = extraCount;
	}

	@Override
	public MovieViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return newViewHolder(viewGroup, i);
	}

	@Override
	public void onBindViewHolder(MovieViewHolder movieViewHolder, int i) {
		bindItem(movieViewHolder, i);
	}

	public MovieViewHolder newViewHolder(ViewGroup viewGroup, int i) {
		// Inflated with a null parent, so the item root's layout attributes are not resolved
		// against the RecyclerView.
		View view = inflater.inflate(R.layout.yue_movetype_details_item, null);
		return new MovieViewHolder(view);
	}

	public void bindItem(final MovieViewHolder holder,int i) {
		// Positions from movies.size() up to movies.size() + extraCount - 1 take the else branch.
		if (i < movies.size()) {
			final Album album = movies.get(i);
			// Clears the poster first so a recycled holder does not show its previous image while
			// the new one loads.
			holder.posterView.setImageResource(R.color.transparent);
			holder.itemView.setTag(i);
			imageLoader.loadImage( ApiUrls.getBaseUrl() + album.getAlbumPic(), holder.posterView, context, R.color.transparent,5);
			// Appending "" makes the value a String, so it is shown as text rather than taken as a
			// resource id by setText(int).
			holder.scoreView.setText(album.getRatedStars()+"");
			if (!TextUtils.isEmpty(album.getTitle())) {
				holder.nameView.setText(album.getTitle());
			} else {
				holder.nameView.setText("");
			}
			// A recycled holder may have been hidden as an extra slot, so it is made visible
			// again.
			if (holder.itemView.getVisibility() != View.VISIBLE) {
				holder.itemView.setVisibility(View.VISIBLE);
			}
			// The badge is hidden by default and shown only by the serial cases below.
			holder.stateView.setVisibility(View.GONE);
			// Badge cases: count 0 and total 0 shows nothing. Count equal to a non-zero total
			// shows the ended text. With a non-zero total, a count below 10 is zero-padded, so
			// count 7 and total 20 shows update_set + "07" + sets. Any other non-zero count is
			// unpadded, so count 12 and total 30 gives "12", and count 3 and total 0 gives "3".
			if ("serial".equals(album.getMediaType())) {
				if( album.getSerialTotal()==0 &&  album.getSerialCount()==0) {
					holder.stateView.setVisibility(View.GONE);
				} else if( album.getSerialCount() !=0 && album.getSerialTotal() !=0 && album.getSerialCount() ==album.getSerialTotal() ) {
					holder.stateView.setVisibility(View.VISIBLE);
					holder.stateView.setText( context.getString(R.string.end_of_video_update));
				} else if (album.getSerialTotal() !=0 && album.getSerialCount() < 10) {
					holder.stateView.setVisibility(View.VISIBLE);
					String str = context.getString(R.string.update_set) + "0" + album.getSerialCount() + context.getString(R.string.sets);
					holder.stateView.setText( str );
				} else if (album.getSerialCount() !=0 ) {
					holder.stateView.setVisibility(View.VISIBLE);
					String str = context.getString(R.string.update_set) + album.getSerialCount() + context.getString(R.string.sets);
					holder.stateView.setText(str);
				}
			}
			
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (clickListener != null) {
						clickListener.onClick(view);
					}
				}
			});
			// Views are looked up from the focused item by id rather than through the holder.
			holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						// The border is drawn as the background of the yue_broader frame while the
						// tile has focus.
						view.findViewById(R.id.yue_broader).setBackgroundResource(R.mipmap.yue_movie_list_focus);
						TextView textView = (TextView) view.findViewById(R.id.yue_video_name);
						if (textView != null) {
							textView.setSelected(true);
						}
					} else {
						view.findViewById(R.id.yue_broader).setBackgroundResource(R.color.transparent);
						TextView textView = (TextView) view.findViewById(R.id.yue_video_name);
						if (textView != null) {
							textView.setSelected(false);
						}
					}
					// The outside listener runs after the tile has updated its own look.
					if (focusListener != null) {
						focusListener.onFocusChange(view, hasFocus);
					}
				}
			});
		} else {
			// positions past the list are the extra slots and stay hidden
			holder.itemView.setVisibility(View.GONE);
		}
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getItemCount() {
		// Albums plus any positive extraCount; e.g. 10 albums and extraCount 2 gives 12.
		if (movies != null) {
			if (extraCount > 0) {
				return movies.size() + extraCount;
			} else {
				return movies.size();
			}
		} else {
			return 0;
		}
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setFocusListener(View.OnFocusChangeListener focusListener) {
		this.focusListener = focusListener;
	}

	static class MovieViewHolder extends RecyclerView.ViewHolder {

		private ImageView posterView;
		private TextView scoreView;
		private TextView nameView;
		private TextView stateView;
		private FrameLayout broaderLayout;

		public MovieViewHolder(View view) {
			super(view);
			posterView = (ImageView) view.findViewById(R.id.yue_video_poster);
			nameView = (TextView) view.findViewById(R.id.yue_video_name);
			broaderLayout = (FrameLayout) view.findViewById(R.id.yue_broader);
			scoreView = (TextView) view.findViewById(R.id.yue_movie_score_text);
			stateView = (TextView) view.findViewById(R.id.yue_video_state);
		}
	}
}
