/*
 * Shows a list of watch records from the fragment arguments as a five-column grid, with a title,
 * plus exit and delete buttons that appear only in menu state 1. Remote keys, mode switches and
 * per-item deletes arrive as GlobalKeyEvent objects over EventBus on the main thread. The top
 * buttons also post such events, so the fragment both sends and receives them, and it reads
 * AccountActivity.menuState to choose a branch. Deleting removes rows through VodDao first, then
 * from the in-memory records list, then refreshes the adapter. onCreate must read the arguments
 * before onCreateView builds the views and fills them.
 */
package com.dorravik.newvideotwo.module.account.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dorravik.newvideotwo.adapter.PlayHistoryAdapter;
import com.dorravik.newvideotwo.adapter.PlayHistoryRowAdapter;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.db.WatchRecord;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.module.account.AccountActivity;
import com.dorravik.newvideotwo.module.account.GlobalKeyEvent;
import com.dorravik.newvideotwo.util.DisplayUtil;
import com.dorravik.newvideotwo.util.LayoutUtils;
import com.dorravik.newvideotwo.view.FocusGridLayoutManager;
import com.dorravik.newvideotwo.view.TvRecyclerView;
import com.dorravik.wonderfulyueplus.R;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayFavoriteFragment extends Fragment implements View.OnFocusChangeListener {

    private static final String TAG = PlayFavoriteFragment.class.getSimpleName();
    private View rootView = null;
    private Context context = null;
    private RelativeLayout topMenuLayout = null;
    private TextView titleView = null;
    private RelativeLayout topMenuExitLayout = null;
    private TextView topMenuExitView = null;
    private RelativeLayout topMenuDeleteLayout = null;
    private TextView topMenuDeleteView = null;
    private View dividerLine = null;
    private TvRecyclerView rowList = null;
    private TextView noDataTip = null;
    private View focusedView = null;
    private String title = null;

    /**
     * Data access used for every delete. Each delete is by record type, or by type and movie id.
     */
    private VodDao recordDao = new VodDao();
    /**
     * The same list object is handed to the adapter in initRowRecycler, and the delete paths
     * mutate it in place before calling notifyDataSetChanged.
     */
    private List<WatchRecord> records = null;

    /**
     * The list is stored through a Serializable cast, so the passed List implementation must be
     * Serializable, such as ArrayList; otherwise the cast throws ClassCastException. onCreate
     * reads the values back under the same "title" and "data" keys.
     */
    public static PlayFavoriteFragment newInstance(List<WatchRecord> histories, String title) {
        final PlayFavoriteFragment fragment = new PlayFavoriteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("data", (Serializable)histories);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //日志
        AppLog.debug(TAG, "onCreate: ");
        //注册EventBus
        if(!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        // Arguments come only from newInstance; a fragment built another way has no bundle to read
        // here.
        Bundle bundle = this.getArguments();
        title = bundle.getString("title");
        records = (List<WatchRecord>)bundle.getSerializable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = inflater.getContext();
        rootView = inflater.inflate(R.layout.account_play_history_fragment, container, false);
        // Views must exist before initData, because initData writes to noDataTip and titleView.
        initViews();
        // Any exception while filling the title is caught here, so the fragment still returns its
        // view with an unstyled title.
        try {
            initData();
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
        return rootView;
    }

    private void initViews() {
        //日志
        AppLog.debug(TAG, "initViews: ");
        findViews();
        initRowRecycler();

        topMenuExitLayout.setOnKeyListener(keyListener);
        topMenuExitLayout.setOnFocusChangeListener(focusListener);
        topMenuExitLayout.setOnClickListener(clickListener);
        topMenuDeleteLayout.setOnKeyListener(keyListener);
        topMenuDeleteLayout.setOnFocusChangeListener(focusListener);
        topMenuDeleteLayout.setOnClickListener(clickListener);
    }

    private void findViews() {
        //日志
        AppLog.debug(TAG, "findViewById: ");
        topMenuLayout = rootView.findViewById(R.id.top_menu_layout);
        titleView = rootView.findViewById(R.id.top_title);

        //取消按钮
        topMenuExitLayout = rootView.findViewById(R.id.top_menu_exit_layout);
        LayoutUtils.setScaledPadding(topMenuExitLayout, 13, 14, 13, 14);
        LayoutUtils.setRelativeMargins(topMenuExitLayout,279,88,380,16,-1,10);
        topMenuExitView = rootView.findViewById(R.id.top_menu_exit);
        DisplayUtil.setScaledTextSize(topMenuExitView, 25.0f);

        //删除按钮
        topMenuDeleteLayout = rootView.findViewById(R.id.top_menu_delete_layout);
        LayoutUtils.setScaledPadding(topMenuDeleteLayout, 13, 14, 13, 14);
        LayoutUtils.setRelativeMargins(topMenuDeleteLayout,279,88,-1,16,336,10);
        topMenuDeleteView = rootView.findViewById(R.id.top_menu_delete);
        DisplayUtil.setScaledTextSize(topMenuDeleteView, 25.0f);

        //分隔线
        dividerLine = rootView.findViewById(R.id.line);
        LayoutUtils.setLinearMargins(dividerLine, ViewGroup.LayoutParams.MATCH_PARENT, 1, 75, -1, 104, -1);

        //记录列表
        rowList = rootView.findViewById(R.id.row_list);
        LayoutUtils.setFrameLayoutParams(rowList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 61, 30);

        //无数据提示
        noDataTip = rootView.findViewById(R.id.no_data_tip);
        DisplayUtil.setScaledTextSize(noDataTip, 32.0f);
    }

    private void initRowRecycler() {
        AppLog.debug(TAG, "initRowRecyclerView: ");
        if (rowList == null) {
            return;
        }
        // The grid is five columns wide. The delete handler's modulo-5 row math depends on this
        // same width.
        FocusGridLayoutManager layoutManager = new FocusGridLayoutManager(context, 5);
        layoutManager.setOrientation(FocusGridLayoutManager.VERTICAL);
        rowList.setLayoutManager(layoutManager);
        rowList.setItemAnimator(new DefaultItemAnimator());

        // The records list is passed as the same object, so later in-place removals show up after
        // notifyDataSetChanged. Item focus changes come back to this fragment's onFocusChange.
        PlayHistoryAdapter adapter = new PlayHistoryAdapter(context, records, 0);
        adapter.setFocusListener(this);
        rowList.setAdapter(adapter);
    }


    /**
     * Deletes every stored record of type 1 in one DAO call, not record by record as the delete
     * button does. It then empties the shown list and shows the empty-state tip.
     */
    public void clearAll() {
        recordDao.deleteRecordsByType(1);
        records.clear();
        rowList.getAdapter().notifyDataSetChanged();
        if (records == null || records.size() <= 0) {
            noDataTip.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        //日志
        AppLog.debug(TAG, "initData: ");
        // An empty or missing list shows the tip at once. The grid is still set up and simply has
        // no items.
        if (records == null || records.size() <= 0) {
            noDataTip.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(title)) {
            // The string is title, two spaces, then the menu tip. The spans below index from
            // title.length().
            String s = title + "  " + context.getString(R.string.account_play_history_menu_tip);
            SpannableString styledText = new SpannableString(s);
            // Colors the four characters that start right after the two spaces, which are the
            // first four characters of the tip. With the title "Fav" (length 3) the color covers
            // indices 5 to 8. The tip needs at least four characters, or setSpan throws and the
            // catch in onCreateView absorbs it.
            styledText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.account_menu_highlight_txt)), title.length() + 2, title.length() + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Shrinks everything from the two spaces to the end to 85 percent, so the title keeps
            // full size.
            styledText.setSpan(new RelativeSizeSpan(0.85f), title.length(), s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            titleView.setText(styledText);
        }
    }

    /**
     * Mode 1 swaps the title for the exit and delete buttons. Any other value, not only 0,
     * restores the title and hides both buttons.
     */
    public void showMode(int mode) {
        AppLog.debug(TAG,"showMode mode: "+mode);
        if (mode == 1) {
            titleView.setVisibility(View.GONE);
            topMenuExitLayout.setVisibility(View.VISIBLE);
            topMenuDeleteLayout.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            topMenuExitLayout.setVisibility(View.GONE);
            topMenuDeleteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Item focus scrolls the grid so that the focused item's vertical center lines up with the
        // list's center.
        if(hasFocus && view != null) {
            int[] coordinates = new int[2];
            int[] rowCoordinates = new int[2];
            view.getLocationInWindow(coordinates);
            rowList.getLocationInWindow(rowCoordinates);
            AppLog.debug(TAG, "onFocusChange: " + coordinates[1] + "   " + rowCoordinates[1]);
            // This is the item's top minus the list's top, plus half the height difference, using
            // integer division. For example, an item top of 600, a list top of 100, an item height
            // of 400 and a list height of 900 give 500 + (-500)/2 = 250, so the list scrolls down
            // 250 pixels.
            int offset = ((coordinates[1] - rowCoordinates[1]) + (view.getHeight() - rowList.getHeight()) / 2);
            rowList.smoothScrollBy(0,offset);
            focusedView = view;
        }
    }


    /**
     * Runs on the main thread because every branch touches views. Events can come from this
     * fragment's own buttons or from elsewhere on the default bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGlobal(GlobalKeyEvent event) {
        AppLog.debug(TAG, "onEventGlobal: ");
        if(event == null) {
            return;
        }
        int code = event.getKeyCode();
        switch (code) {
            // MENU and the 1 key both apply the menu state carried in the event, not
            // AccountActivity.menuState.
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_1:
                showMode(event.getMenuState());
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                int curPosition = event.getIndex();
                int type = event.getMenuState();
                // Centre deletes the item at the event index only in menu state 1, and only if
                // that position is currently bound to a view holder.
                if (type == 1) {
                    RecyclerView.ViewHolder vh = rowList.findViewHolderForAdapterPosition(curPosition);
                    if (vh != null) {
                        // This is computed before the removal. It is true when the old count is
                        // one more than a multiple of five, so one item sits alone in the last row
                        // and any delete removes a row. For example, 6 records give (6-1)%5 == 0.
                        boolean lastRow = (records.size() - 1) % 5 == 0;
                        // Deleting the last item moves focus back one position. Deleting any other
                        // item keeps the index, which then holds the next record. With 4 records,
                        // deleting index 3 focuses index 2.
                        int focusItem = (curPosition == records.size() - 1) ? curPosition - 1 : curPosition;
                        WatchRecord record = records.get(curPosition);
                        // The database row is removed before the in-memory entry, and it is
                        // matched by the record's own type and movie id.
                        recordDao.deleteRecordsByTypeAndMovieId(record.getTypeId(), record.getMovieId());
                        AppLog.debug(TAG, "record.getMovie_id() = "+ record.getMovieId() + " record.getTypeId()="+record.getTypeId());
                        records.remove(curPosition);
                        // When the list is now empty there is nothing to focus or resize, so the
                        // tip is shown and the method returns.
                        if (records.size() == 0) {
                            rowList.getAdapter().notifyDataSetChanged();
                            noDataTip.setVisibility(View.VISIBLE);
                            return;
                        }
                        rowList.getAdapter().notifyDataSetChanged();
                        //删除后行数减少，重新计算列表高度
                        if (lastRow && records != null) {
                            // Rows are computed as a ceiling of size/5. For example, 5 records
                            // give 1 row and 6 records give 2 rows.
                            int rowNum = records.size() % 5 == 0 ? records.size() / 5 : records.size() / 5 + 1;
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rowList.getLayoutParams();
                            // Each row counts as 454 units plus 10, scaled to the screen. For
                            // example, 2 rows give 918 before scaling. The top margin is reset
                            // with the height.
                            params.height = (int) DisplayUtil.scaleHeight(454 * rowNum + 10);
                            params.topMargin = (int) DisplayUtil.scaleHeight(29.0f);
                            rowList.setLayoutParams(params);
                        }

                        final int focusPosition = focusItem;

                        // Focus is requested after a post so that the adapter can rebind the new
                        // positions first. Before that, findViewHolderForAdapterPosition could
                        // return a stale or null holder.
                        rowList.post(new Runnable() {
                            @Override
                            public void run() {
                                RecyclerView.ViewHolder vh = rowList.findViewHolderForAdapterPosition(focusPosition);
                                if (vh != null) {
                                    vh.itemView.requestFocus();
                                }
                            }
                        });
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:      //20
                // The extra holds the current position. Down moves focus into the media list
                // nested inside the next item, and stops at the last item.
                int cur = event.getExtra();
                if (cur < (records.size()-1)){
                    cur +=1;
                    AppLog.info(TAG,"mItemDownKeyPress cur="+cur+" need to focus.");
                    RecyclerView.ViewHolder mItemHolder = rowList.findViewHolderForAdapterPosition(cur);
                    if (mItemHolder != null) {
                        RecyclerView targetList = (RecyclerView) mItemHolder.itemView.findViewById(R.id.media);
                        if (targetList != null){
                            targetList.requestFocus();
                        }
                    }
                }
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
                // In menu state 1, Up moves focus to the exit button only while the grid is not
                // scrolling. In other states it scrolls back to the first item.
                if (AccountActivity.menuState == 1) {
                    if (rowList == null || rowList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        topMenuExitLayout.requestFocus();
                    }
                } else {
                    rowList.smoothScrollToPosition(0);
                }
                break;
            default:
                break;
        }
    }


    private android.view.View.OnKeyListener keyListener = new android.view.View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down events are handled. Each key-up falls through and returns false.
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                switch(v.getId()) {
                    case R.id.top_menu_exit_layout:
                        // Right moves focus from exit to delete and consumes the key.
                        if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            topMenuDeleteLayout.requestFocus();
                            return true;

                        } else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                            // With no records, Down is consumed so focus cannot leave the buttons.
                            if (records == null || records.size() <= 0) {
                                return true;
                            }
                            // Focus is requested after a post. The method still returns false
                            // afterwards, so the default handling of Down also runs.
                            rowList.post(new Runnable() {
                                @Override
                                public void run() {
                                    rowList.requestFocus();
                                }
                            });
                        } else if (keyCode == KeyEvent.KEYCODE_1
                                || keyCode == KeyEvent.KEYCODE_MENU) {
                            AppLog.debug(TAG, "top_menu_exit_layout onKey keyCode == KeyEvent.KEYCODE_MENU: ");
                            focusedView = null;
                            GlobalKeyEvent globalKeyEvent = new GlobalKeyEvent(v, keyCode, 0);
                            // The menu state is the opposite of the current AccountActivity.menuState: 1 when
                            // the mode is 0, and 0 otherwise.
                            globalKeyEvent.setMenuState(AccountActivity.menuState == 0 ? 1 : 0);
                            EventBus.getDefault().post(globalKeyEvent);
                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // In menu state 0, BACK is forwarded as a DPAD_LEFT event and
                            // consumed. In any state other than 0 or 1, BACK is not consumed.
                            if (AccountActivity.menuState == 0) {
                                EventBus.getDefault().post(new GlobalKeyEvent(v, KeyEvent.KEYCODE_DPAD_LEFT, 0));
                                return true;
                            } else if (AccountActivity.menuState == 1) {
                                focusedView = null;
                                // In mode 1, BACK is re-sent as a MENU event with menu state 0 and
                                // consumed.
                                GlobalKeyEvent globalKeyEvent = new GlobalKeyEvent(v, KeyEvent.KEYCODE_MENU, 0);
                                globalKeyEvent.setMenuState(0);
                                EventBus.getDefault().post(globalKeyEvent);
                                return true;
                            }
                        }
                        break;
                    // The delete button handles the same keys as the exit button, except that Left
                    // moves focus back to exit.
                    case R.id.top_menu_delete_layout:
                        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            topMenuExitLayout.requestFocus();
                            return true;

                        } else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (records == null || records.size() <= 0) {
                                return true;
                            }
                            rowList.post(new Runnable() {
                                @Override
                                public void run() {
                                    rowList.requestFocus();
                                }
                            });

                        } else if (keyCode == KeyEvent.KEYCODE_1
                                || keyCode == KeyEvent.KEYCODE_MENU) {
                            AppLog.debug(TAG, "top_menu_delete_layout onKey keyCode == KeyEvent.KEYCODE_MENU: ");
                            focusedView = null;
                            GlobalKeyEvent globalKeyEvent = new GlobalKeyEvent(v, keyCode, 0);
                            // As with the exit button, the posted menu state is the opposite of
                            // AccountActivity.menuState.
                            globalKeyEvent.setMenuState(AccountActivity.menuState == 0 ? 1 : 0);
                            EventBus.getDefault().post(globalKeyEvent);

                        } else if(keyCode == KeyEvent.KEYCODE_BACK) {
                            if(AccountActivity.menuState == 0) {
                                EventBus.getDefault().post(new GlobalKeyEvent(v, KeyEvent.KEYCODE_DPAD_LEFT, 0));
                                return true;

                            } else if(AccountActivity.menuState == 1) {
                                focusedView = null;
                                GlobalKeyEvent globalKeyEvent = new GlobalKeyEvent(v, KeyEvent.KEYCODE_MENU, 0);
                                globalKeyEvent.setMenuState(0);
                                EventBus.getDefault().post(globalKeyEvent);
                                return true;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    /**
     * Records the most recently focused top button in focusedView. The item grid instead updates
     * focusedView through onFocusChange.
     */
    private android.view.View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus) {
                focusedView = v;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking exit always asks for menu state 0, whatever the current state is.
            if (v.getId() == R.id.top_menu_exit_layout) {
                focusedView = null;
                GlobalKeyEvent globalKeyEvent = new GlobalKeyEvent(v, KeyEvent.KEYCODE_MENU, 0);
                globalKeyEvent.setMenuState(0);
                EventBus.getDefault().post(globalKeyEvent);
            } else if (v.getId() == R.id.top_menu_delete_layout) {
                AppLog.debug(TAG, "onClick top_menu_delete_layout: ");
                // An empty list makes the delete click do nothing: no event is posted and no tip
                // is shown.
                if (records != null && records.size() > 0) {
                    for (WatchRecord record : records) {
                        // Rows are deleted one at a time by each record's own type and movie id,
                        // so records of any type are removed, not only type 1 as in clearAll.
                        recordDao.deleteRecordsByTypeAndMovieId(record.getTypeId(), record.getMovieId());
                    }
                    records.clear();
                    rowList.getAdapter().notifyDataSetChanged();

                    // The mode switch and the tip wait for a post, so they run after the cleared
                    // adapter has been scheduled to redraw.
                    rowList.post(new Runnable() {
                        @Override
                        public void run() {
                            GlobalKeyEvent globalKeyEvent = new GlobalKeyEvent(v, KeyEvent.KEYCODE_MENU, 0);
                            globalKeyEvent.setMenuState(0);
                            EventBus.getDefault().post(globalKeyEvent);
                            noDataTip.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate. After this, bus events no
        // longer reach views that may already be gone.
        super.onDestroy();
        //解除EventBus
        if(EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }
}
