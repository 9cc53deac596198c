/*
 * Feeds a RecyclerView with one row per StreamInfo episode. Each row shows the episode's sequence
 * number as its title, a yellow marker when the VodDao holds a play link for its media code, and
 * an index marker only on the selected row. onCreateViewHolder and onBindViewHolder hand off to
 * createSerialViewHolder and bindSerialItem. Creating a holder stores the parent's Context, which
 * binding later uses for string and color lookups, so a holder must be created before any bind.
 * selectedPosition decides which row is marked at bind time. selectedView remembers that row's
 * view so a click can hide its marker directly.
 */
package com.dorravik.newvideotwo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.newvideotwo.db.PlayLink;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.mvp.bean.StreamInfo;
import com.dorravik.wonderfulyueplus.R;

import java.util.List;

public class SerialListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "SerialListAdapter";

    /**
     * Held by reference, not copied; when it is null the adapter reports zero items and binds
     * nothing.
     */
    private List<StreamInfo> streams = null;
    private Context context = null;
    private TextView titleView = null;
    private View.OnClickListener clickListener = null;
    private View.OnKeyListener keyListener = null;
    private View.OnFocusChangeListener focusListener = null;
    /**
     * The row view currently showing the index marker. A click hides the marker on this view
     * before showing it on the clicked one.
     */
    private View selectedView = null;
    private int selectedPosition = 0;

    private VodDao database = null;

    public SerialListAdapter(VodDao database, List<StreamInfo> streams) {
        this.database = database;
        this.streams = streams;
    }

    /**
     * Only records the position; markers on rows already on screen change when those rows are next
     * bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    // 根据Id 查询连接
    private PlayLink queryLink(VodDao vodDao, int position) {
        try {
            // Looks up links by the episode's media code and returns the first one. It returns
            // null when there is none, and also when the lookup or list access throws; the
            // exception is logged.
            List<PlayLink> playLinks = vodDao.findContentsByContentId(streams.get(position).getMedia_code());
            if (playLinks != null && playLinks.size() > 0) {
                return playLinks.get(0);
            } else {
                return null;
            }
        } catch (Exception e) {
            AppLog.error(TAG, "queryLink ....has Exception = " + e.getLocalizedMessage());
            return null;
        }
    }

    public SerialViewHolder createSerialViewHolder(ViewGroup parent, int type) {
        // Stored for bindSerialItem, which needs it for getString and getColor.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_serial_item, parent, false);
        return new SerialViewHolder(view);
    }

    public void bindSerialItem(SerialViewHolder holder, final int position) {
        // A null list or an out-of-range position leaves the holder's previous content unchanged.
        if (streams != null && position < streams.size()) {
            holder.titleText.setText(context.getString(R.string.thexone, streams.get(position).getSequence()));
            // The position is kept on the view so the click handler reads the row it was last
            // bound to. A recycled view bound to row 3 after row 0 reports 3.
            holder.itemView.setTag(position);
            // Every bind runs a database query for this row.
            if (queryLink(database, position) != null) {
                holder.timeTipIcon.setVisibility(View.VISIBLE);
                holder.timeTipIcon.setColorFilter(context.getResources().getColor(R.color.yellow));
            } else {
                holder.timeTipIcon.setVisibility(View.GONE);
            }
            // Rows that are not selected are explicitly set to GONE, so a recycled holder does not
            // carry an old marker.
            holder.indexIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
            if (position == selectedPosition) {
                selectedView = holder.itemView;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();

                    // Clicking the row that is already selected changes nothing on screen and does
                    // not notify clickListener.
                    if (selectedView != v) {
                        if (selectedView != null) {
                            ((ImageView) selectedView.findViewById(R.id.serial_item_index)).setVisibility(View.GONE);
                        }

                        ImageView indexIcon = (ImageView) v.findViewById(R.id.serial_item_index);
                        indexIcon.setVisibility(View.VISIBLE);

                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                    // Both fields are updated on every click, so the next bind marks the row that
                    // was clicked.
                    selectedView = v;
                    selectedPosition = position;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (streams != null) {
            return streams.size();
        } else {
            return 0;
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Looks up the three child views once per inflated row; a null view leaves all three null.
     */
    public class SerialViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText = null;
        public ImageView indexIcon = null;
        public ImageView timeTipIcon = null;

        public SerialViewHolder(View view) {
            super(view);
            if (view != null) {
                titleText = (TextView) view.findViewById(R.id.serial_item_text);
                indexIcon = (ImageView) view.findViewById(R.id.serial_item_index);
                timeTipIcon = (ImageView) view.findViewById(R.id.detail_item_time_tip);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSerialViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns SerialViewHolder.
        bindSerialItem((SerialViewHolder) holder, position);
    }
}
