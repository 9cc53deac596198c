/*
 * Binds WatchRecord entries to poster cards that show a title, a rating and a "watched" line. The
 * key handling treats the list as rows of 5 (position % 5 and position / 5). Behavior depends on
 * the static AccountActivity.menuState. When it is 1, focused cards show editLayout and clicks
 * post a GlobalKeyEvent with the item index. Otherwise a click opens YueVodDetailsActivity for the
 * record. Presses at the grid's edges, Menu and Back are posted as GlobalKeyEvent over EventBus,
 * each tagged with sourceId. The context is cast to AccountActivity on that click path, so it must
 * be one.
 */
package com.dorravik.newvideotwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.newvideotwo.ApiUrls;
import com.dorravik.newvideotwo.db.PlayLink;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.db.WatchRecord;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.module.account.AccountActivity;
import com.dorravik.newvideotwo.module.account.GlobalKeyEvent;
import com.dorravik.newvideotwo.module.detail.YueVodDetailsActivity;
import com.dorravik.newvideotwo.util.DisplayUtil;
import com.dorravik.newvideotwo.util.ImageLoader;
import com.dorravik.newvideotwo.util.LayoutUtils;
import com.dorravik.newvideotwo.util.SortPreferences;
import com.dorravik.wonderfulyueplus.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;

public class PlayHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final String TAG = "PlayHistoryAdapter";
	private List<WatchRecord> items = null;
	private Context context;
	/**
	 * Set from outside; only the DPAD_UP handler reads it, and it lets Up leave the first row only
	 * when it is 0.
	 */
	private int selectedPosition = -1;
	/**
	 * Copied into every posted GlobalKeyEvent.
	 */
	private int sourceId = 0;
	private ImageLoader imageLoader = new ImageLoader();
	private View.OnFocusChangeListener focusListener = null;

	public PlayHistoryAdapter(Context context, List<WatchRecord> items, int sourceId) {
		this.context = context;
		this.items = items;
		this.sourceId = sourceId;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PlayHistoryViewHolder(parent);
	}

	/**
	 * Picks the play index by the sort preference: getDecplayIndex when sorting is enabled,
	 * otherwise getPostivePlayIndex. The result feeds the serial fallback label.
	 */
	private int getItemIndex(WatchRecord record)
	{
		if(SortPreferences.isSortEnabled())
		{
			AppLog.debug(TAG,"getIndex"+record.getDecplayIndex());
			return record.getDecplayIndex();
		}
		else
		{
			AppLog.debug(TAG,"getIndex"+record.getPostivePlayIndex());
			return record.getPostivePlayIndex();
		}
	}
	/**
	 * Looks up play links by the record's media code and returns the first one. It returns null
	 * when none is found or when the lookup throws, and logs the exception in that case.
	 */
	private PlayLink findPlayLink(int index, WatchRecord playRecord )
	{
		try {
			List<PlayLink> contentsList = new VodDao().findContentsByContentId(playRecord.getMediaCode());
			if (contentsList != null && contentsList.size() > 0)
			{
				return  contentsList.get(0);
			} else {
				return null ;
			}

		}
		catch(Exception e)
		{
			AppLog.error(TAG,"findPlayLink ....has Exception = " +e.getLocalizedMessage());
		}
		return null ;
	}
	/**
	 * Seconds to HH:MM:SS; 3725 gives hour 1 and minute 62, printed as "01:02:05". Hours do not
	 * wrap, so 90000 gives "25:00:00". Locale.US keeps the digits ASCII.
	 */
	public String formatTime(long time) {
		int second = (int) time;
		int minute = second / 60;
		int hour = minute / 60;

		return String.format(Locale.US, "%02d:%02d:%02d", hour, minute % 60, second % 60);
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		AppLog.debug(TAG,"onBindViewHolder mPosition: " + selectedPosition);
		final PlayHistoryViewHolder playHistoryViewHolder = (PlayHistoryViewHolder) holder;
		// A null list or an out-of-range position makes the method return without touching the
		// holder.
		WatchRecord watchRecord = items != null && items.size() > position ? items.get(position) : null;
		if (watchRecord == null) return;
		int index = getItemIndex(watchRecord);
		// Hidden first so a recycled holder does not keep a previous record's line.
		playHistoryViewHolder.updateView.setVisibility(View.GONE);
		if( watchRecord.getMediaType() != null) {
			// Serial records show had_look with the play-index title, or the thexone string
			// formatted with index when there is no title.
			if ( watchRecord.getMediaType().equals("serial")){
				playHistoryViewHolder.updateView.setVisibility(View.VISIBLE);
				playHistoryViewHolder.updateView.setTextColor(context.getResources().getColor(R.color.yellow_light));
				if (watchRecord.getPlayIndexTitle() != null ) {
					playHistoryViewHolder.updateView.setText( context.getString(R.string.had_look)+ watchRecord.getPlayIndexTitle());
				}else {
					playHistoryViewHolder.updateView.setText(context.getString(R.string.had_look)+(context.getString( R.string.thexone ,index)));
				}
			}else {
				// Other media show the first play link's record time, which is in milliseconds;
				// 125000 ms becomes 125 s, shown as "00:02:05". The line is shown only when that
				// time is positive.
				PlayLink playLink = findPlayLink( index , watchRecord);
				if (playLink != null && playLink.getRecordTime() > 0) {
					playHistoryViewHolder.updateView.setVisibility(View.VISIBLE);
					playHistoryViewHolder.updateView.setTextColor(context.getResources().getColor(R.color.yellow_light));
					playHistoryViewHolder.updateView.setText( context.getString(R.string.had_look)+ formatTime(playLink.getRecordTime()/1000));
				}
			}
		}

		// The click handler reads the record back from this tag.
		playHistoryViewHolder.itemView.setTag(watchRecord);
		// A literal "null" title, in any case, is treated as missing.
		if (!TextUtils.isEmpty(watchRecord.getTitle()) && !"null".equalsIgnoreCase(watchRecord.getTitle())) {
			playHistoryViewHolder.titleView.setText(watchRecord.getTitle());
		} else {
			playHistoryViewHolder.titleView.setText("");
		}

		// INVISIBLE rather than GONE keeps the tag's space in the layout.
		if (watchRecord.getRatedStars() > 0) {
			playHistoryViewHolder.tagView.setText(watchRecord.getRatedStars() + "");
			playHistoryViewHolder.tagView.setVisibility(View.VISIBLE);
		}else {
			playHistoryViewHolder.tagView.setVisibility(View.INVISIBLE);
		}
		// The poster URL is the base URL plus the album's relative path. An empty path shows the
		// default poster.
		if (!TextUtils.isEmpty( watchRecord.getAlbumPic())) {
			imageLoader.loadImage( ApiUrls.getBaseUrl() + watchRecord.getAlbumPic(), playHistoryViewHolder.posterView, context , R.color.transparent,5);
		} else {
			playHistoryViewHolder.posterView.setImageResource(R.drawable.account_poster_default);
		}

		// The outside listener runs first; then in edit mode (menuState 1) the focused card shows
		// its edit overlay, and in any other mode the overlay is hidden.
		playHistoryViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (focusListener != null) {
					focusListener.onFocusChange(v, hasFocus);
				}
				AppLog.debug(TAG, "onFocusChange AccountActivity.mMode: " + AccountActivity.menuState);
				if (hasFocus) {
					playHistoryViewHolder.titleView.setSelected(true);

					if (AccountActivity.menuState == 1) {
						if (playHistoryViewHolder.editLayout.getVisibility() != View.VISIBLE) {
							playHistoryViewHolder.editLayout.setVisibility(View.VISIBLE);
						}
					} else {
						if (playHistoryViewHolder.editLayout.getVisibility() == View.VISIBLE) {
							playHistoryViewHolder.editLayout.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					playHistoryViewHolder.titleView.setSelected(false);
					boolean mode = AccountActivity.menuState == 1;
					boolean visibility = playHistoryViewHolder.editLayout.getVisibility() == View.VISIBLE;
					// On focus loss in edit mode the overlay is hidden, so only the focused card
					// shows it.
					if (mode & visibility) {
						playHistoryViewHolder.editLayout.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

		playHistoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode a click becomes a DPAD_CENTER event carrying this position and
				// menuState 1 rather than opening details.
				if (AccountActivity.menuState == 1) {
					GlobalKeyEvent event = new GlobalKeyEvent(v, KeyEvent.KEYCODE_DPAD_CENTER, sourceId);
					event.setIndex(position);
					event.setMenuState(1);
					EventBus.getDefault().post(event);
				} else {
					WatchRecord watchRecord = (WatchRecord) v.getTag();
					if (watchRecord != null) {
						// The cast throws if the adapter was built with any other kind of context.
						AccountActivity accountActivity = (AccountActivity) context;
						Intent intent = new Intent();
						int i;
						// The id is cut at the first "_0" or "_1", picked by
						// getAccountType(). For example, "123_0" sends "123". An id
						// without the suffix is sent whole.
						if (accountActivity.getAccountType() == 0) {
							i = watchRecord.getMovieId().indexOf("_0");
						} else {
							i = watchRecord.getMovieId().indexOf("_1");
						}

						// An index of -1 means the suffix was not found, so the whole id is sent.
						intent.putExtra("movie_id", i == -1 ? watchRecord.getMovieId() : watchRecord.getMovieId().substring(0, i));
						intent.putExtra("category_id", watchRecord.getCategoryId());
						intent.setClass(context, YueVodDetailsActivity.class);
						context.startActivity(intent);
					}
				}
			}
		});

		playHistoryViewHolder.itemView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				int action = event.getAction();
				// Only ACTION_DOWN is handled; returning true consumes the key.
				if (action == KeyEvent.ACTION_DOWN) {
					AppLog.debug(TAG, "onKey event: " + event);
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						// Left on the first column (positions 0, 5, 10, and so on) is posted and
						// consumed.
						if (position % 5 == 0) {
							EventBus.getDefault().post(new GlobalKeyEvent(v, keyCode, sourceId));
							return true;
						}
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						// 在首行按下上方向键，发事件到主页面
						if (selectedPosition == 0 && position / 5 == 0) {
							AppLog.debug(TAG, "media onKey KEYCODE_DPAD_UP fitst line: ");
							EventBus.getDefault().post(new GlobalKeyEvent(v, keyCode, sourceId));
							return true;
						}
					} else if (keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_MENU) {
						// 监听菜单键事件
						AppLog.debug(TAG, "mediaItem onKey keyCode == KeyEvent.KEYCODE_MENU: ");
						// Menu or the 1 key toggles the overlay and posts the opposite menuState.
						// The method still returns false, so the key is not consumed.
						if (AccountActivity.menuState == 0 && playHistoryViewHolder.editLayout.getVisibility() != View.VISIBLE) {
							playHistoryViewHolder.editLayout.setVisibility(View.VISIBLE);
						} else if (AccountActivity.menuState == 1 && playHistoryViewHolder.editLayout.getVisibility() == View.VISIBLE) {
							playHistoryViewHolder.editLayout.setVisibility(View.INVISIBLE);
						}
						GlobalKeyEvent globalKeyEvent = new GlobalKeyEvent(v, keyCode, sourceId);
						globalKeyEvent.setMenuState(AccountActivity.menuState == 0 ? 1 : 0);
						EventBus.getDefault().post(globalKeyEvent);
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
						GlobalKeyEvent globalKeyEvent;
						// In normal mode Back is posted as DPAD_LEFT. In edit mode it hides the
						// overlay and posts MENU with menuState 0. Other menuState values fall
						// through to false.
						if (AccountActivity.menuState == 0) {
							EventBus.getDefault().post(new GlobalKeyEvent(v, KeyEvent.KEYCODE_DPAD_LEFT, sourceId));
							return true;
						} else if (AccountActivity.menuState  == 1) {
							playHistoryViewHolder.editLayout.setVisibility(View.INVISIBLE);
							globalKeyEvent = new GlobalKeyEvent(v, KeyEvent.KEYCODE_MENU, sourceId);
							globalKeyEvent.setMenuState(0);
							EventBus.getDefault().post(globalKeyEvent);
							return true;
						}
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						int size = items.size();
						// The row count is size / 5 rounded up; for 12 items that is 3 rows, so
						// positions 10 and 11 are the last row (position / 5 == 2).
						int line = size % 5 == 0 ? (size / 5) : (size / 5 + 1);
						// 在末行按下下方向键，发事件到主页面
						if (position / 5 == line - 1) {
							// Down on the last row is posted with the opposite menuState and
							// consumed.
							GlobalKeyEvent globalKeyEvent = new GlobalKeyEvent(v, keyCode, sourceId);
							globalKeyEvent.setMenuState(AccountActivity.menuState == 0 ? 1 : 0);
							EventBus.getDefault().post(globalKeyEvent);
							return true;
						}
					}
				}
				return false;
			}
		});
	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * Does not rebind; the value is only read in the key handler.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setFocusListener(View.OnFocusChangeListener focusListener) {
		this.focusListener = focusListener;
	}

	private class PlayHistoryViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout mediaLayout = null;
		public RelativeLayout normalLayout = null;
		public ImageView posterView = null;
		public TextView tagView = null;
		public TextView updateView = null;
		public RelativeLayout editLayout = null;
		public TextView deleteView = null;
		public TextView titleView = null;

		public PlayHistoryViewHolder(ViewGroup parent) {
			// Inflated against the parent without attaching, so the item root's layout params
			// apply.
			super(LayoutInflater.from(parent.getContext()).inflate(R.layout.account_play_history_media_item, parent, false));

			mediaLayout = (RelativeLayout) itemView.findViewById(R.id.item_media_layout);
			// Sizes and text sizes are set once per holder here, so binding does not repeat them.
			LayoutUtils.setLinearLeftTop(mediaLayout, 284, 394, -1, -1);

			normalLayout = (RelativeLayout) itemView.findViewById(R.id.item_normal_layout);
			LayoutUtils.setRelativeLeftTop(normalLayout, 256, 366, -1, -1);

			posterView = (ImageView) itemView.findViewById(R.id.item_img);
			tagView = (TextView) itemView.findViewById(R.id.item_tag);
			LayoutUtils.setRelativeRightTop(tagView, 41, 45, 10, -1);
			DisplayUtil.setScaledTextSize(tagView, 13);

			updateView = (TextView) itemView.findViewById(R.id.item_update);
			LayoutUtils.setRelativeLeftTop(updateView,-1 , 48, -1, -1);
			DisplayUtil.setScaledTextSize(updateView, 16);
			editLayout = (RelativeLayout) itemView.findViewById(R.id.item_edit_layout);
			LayoutUtils.setRelativeLeftTop(editLayout, 256, 366, -1, -1);
			deleteView = (TextView) itemView.findViewById(R.id.item_edit_delete);
			DisplayUtil.setScaledTextSize(deleteView, 56);

			titleView = (TextView) itemView.findViewById(R.id.title);
			DisplayUtil.setScaledTextSize(titleView, 22);
		}
	}
}
