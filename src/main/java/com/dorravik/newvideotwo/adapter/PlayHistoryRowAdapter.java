/*
 * Feeds a vertical list of play-history rows, one per Category. Each row shows the category's
 * name, a count of its items, and a nested five-column grid backed by a PlayHistoryAdapter. The
 * list is held by reference, so clearItems empties the caller's own list, while setItems swaps it;
 * both notify the view. A focus listener set before binding reaches every row view and every
 * nested grid adapter. Setting it later only reaches rows bound afterward.
 */
package com.dorravik.newvideotwo.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.model.Category;
import com.dorravik.newvideotwo.util.DisplayUtil;
import com.dorravik.newvideotwo.util.LayoutUtils;
import com.dorravik.wonderfulyueplus.R;

import java.util.List;

/**
 * 播放历史
 */
public class PlayHistoryRowAdapter extends RecyclerView.Adapter {
    private static final String TAG = "PlayHistoryRowAdapter";
    private List<Category> items = null;
    private Context context;
    private View.OnFocusChangeListener focusListener = null;

    public PlayHistoryRowAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.items = categories;
    }

    /**
     * Holds one row's views. The constructor sizes and places them once, so rebinding only changes
     * text, adapter and grid height.
     */
    private class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView = null;
        public TextView countView = null;
        public RecyclerView mediaList = null;

        public RowViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.account_play_history_row_item, parent,
                    false));

            titleView = (TextView) itemView.findViewById(R.id.title);

            countView = (TextView) itemView.findViewById(R.id.count);
            // 设置记录数的TextView的位置
            LayoutUtils.setRelativeLeftTop(countView, -1, -1, 25, -1);
            // 设置记录数的TextView的文字大小
            DisplayUtil.setScaledTextSize(countView, 21);
            mediaList = (RecyclerView) itemView.findViewById(R.id.media);
            // 设置每行视频列表的位置
            LayoutUtils.setRelativeRightTop(mediaList, -1, -1, 86, 23);

            // Five columns; the height computed in onBindViewHolder assumes this same count.
            GridLayoutManager layoutManager = new GridLayoutManager(parent.getContext(), 5);
            mediaList.setLayoutManager(layoutManager);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RowViewHolder viewHolder = (RowViewHolder) holder;
        Category category = null;

        if (items != null && items.size() > position) {
            category = items.get(position);
        }

        // The row's position is kept as the item view's tag, so code holding only the view can
        // read which row it is.
        viewHolder.itemView.setTag(position);

        // A name that is empty, or the text "null" in any letter case, shows as blank.
        if (!TextUtils.isEmpty(category.getName()) && !"null".equalsIgnoreCase(category.getName())) {
            viewHolder.titleView.setText(category.getName());
        } else {
            viewHolder.titleView.setText("");
        }

        // 设置影片数目
        if (category.getItems() != null && category.getItems().size() > 0) {
            // The count comes from a resource format string with the item count as its argument. A
            // missing or empty list shows no count.
            viewHolder.countView.setText(context.getString(R.string.account_play_history_count,
                    category.getItems().size()));
        } else {
            viewHolder.countView.setText("");
        }

        // 设置影片列表
        final PlayHistoryAdapter itemAdapter = new PlayHistoryAdapter(context, category.getItems(), position);
        itemAdapter.setSelectedPosition(position);
        if (focusListener != null) {
            itemAdapter.setFocusListener(focusListener);
        }
        viewHolder.mediaList.setAdapter(itemAdapter);

        // 设置影片列表的高度
        if (category.getItems() != null && category.getItems().size() > 0) {
            // The row count is the item count divided by five, rounded up. For example, 7 items
            // give 1 remainder 2, so 2 rows, while 10 items give exactly 2.
            int row = 0;
            if (category.getItems().size() % 5 == 0) {
                row = category.getItems().size() / 5;
            } else {
                row = category.getItems().size() / 5 + 1;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.mediaList.getLayoutParams();
            // Each grid row takes 454 units plus 10 overall, passed through
            // DisplayUtil.scaleHeight; 2 rows give 918 before scaling. With no items, a recycled
            // holder keeps the height set by an earlier bind.
            params.height = (int) DisplayUtil.scaleHeight(row * 454 + 10);
            params.topMargin = (int) DisplayUtil.scaleHeight(29);

            viewHolder.mediaList.setLayoutParams(params);
        }

        if (focusListener != null) {
            holder.itemView.setOnFocusChangeListener(focusListener);
        }

        // The listener always returns false, so keys go on to normal focus handling; up presses
        // are only logged.
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        AppLog.debug(TAG, "onKey: row up position：" + position);
                        break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public void setFocusListener(View.OnFocusChangeListener listener) {
        focusListener = listener;
    }

    /**
     * Does nothing, and sends no notification, when the list is null or already empty.
     */
    public void clearItems() {
        if (items != null && items.size() > 0) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void setItems(List<Category> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
