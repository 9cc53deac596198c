/*
 * Shows a TV account screen's play history as a vertical list of category rows, each holding an
 * inner list of watch records, and lets the user delete one record or clear all of them. The data
 * arrives as a serialized list in the arguments and is read in onCreate. The same list object is
 * then handed to the row adapter, so removals here and in the adapter act on shared state. Two
 * top-menu buttons, exit and delete, are visible only in menu mode 1. Key presses and clicks on
 * them post GlobalKeyEvent objects through EventBus, and onEventGlobal receives these to switch
 * modes, move focus and delete single records, which needs the fragment registered between
 * onCreate and onDestroy.
 */
package com.dorravik.newvideotwo.module.account.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.newvideotwo.adapter.PlayHistoryRowAdapter;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.db.WatchRecord;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.model.Category;
import com.dorravik.newvideotwo.module.account.AccountActivity;
import com.dorravik.newvideotwo.module.account.GlobalKeyEvent;
import com.dorravik.newvideotwo.util.DisplayUtil;
import com.dorravik.newvideotwo.util.LayoutUtils;
import com.dorravik.newvideotwo.view.ScaledLinearLayoutManager;
import com.dorravik.newvideotwo.view.TvRecyclerView;
import com.dorravik.wonderfulyueplus.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the focus listener for row items, so each focused row is scrolled toward the list's
 * vertical center.
 */
public class PlayHistoryFragment extends Fragment implements View.OnFocusChangeListener {

    private static final String TAG = "PlayHistoryFragment";

    private View rootView = null;

    private Context context = null;

    private TextView titleView = null;

    private RelativeLayout exitLayout = null;
    private TextView exitText = null;
    private RelativeLayout deleteLayout = null;
    private TextView deleteText = null;
    private View dividerLine =null;
    private TvRecyclerView rowList = null;
    private TextView noDataTip = null;

    /**
     * Last view that gained focus, either a top-menu button or a row item. restoreFocus tries it
     * first, and menu toggles reset it to null so focus falls back to the default order.
     */
    private View lastFocusedView =null;
    private String title =null;
    //历史数据的本地存储实例
    private VodDao historyStore= new VodDao();
    /**
     * Replaced in onCreate by the list from the arguments, and may then be null if the arguments
     * held no "data", which is why many reads here check for null.
     */
    private List<Category> records =new ArrayList<>();

    private List<Object> pendingItems = new ArrayList<>();


    /**
     * Handles D-pad, menu and back keys on the two top-menu buttons. Returning true consumes the
     * key; returning false lets the default focus search and key handling run as well.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener(){

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (view.getId()){
                    // Left from delete jumps to exit explicitly instead of relying on focus
                    // search.
                    case R.id.top_menu_delete_layout:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                            exitLayout.requestFocus();
                            return true;
                        }else if(keyCode==KeyEvent.KEYCODE_1||keyCode==KeyEvent.KEYCODE_MENU){
                            AppLog.info(TAG,"top_menu_delete_layout onKey keyCode == KeyEvent.KEYCODE_MENU: ");
                            lastFocusedView=null;
                            GlobalKeyEvent e = new GlobalKeyEvent(view, keyCode, 0);
                            e.setMenuState(AccountActivity.menuState==0?1:0);
                            EventBus.getDefault().post(e);
                        }else if(keyCode==KeyEvent.KEYCODE_BACK){
                            // Back outside menu mode posts a DPAD_LEFT event, which has no case in
                            // this fragment's onEventGlobal. In menu mode 1 it posts MENU with
                            // state 0, leaving menu mode.
                            if(AccountActivity.menuState==0){
                                EventBus.getDefault().post(new GlobalKeyEvent(view, KeyEvent.KEYCODE_DPAD_LEFT, 0));
                                return true;
                            }else if(AccountActivity.menuState==1){
                                lastFocusedView=null;
                                GlobalKeyEvent e = new GlobalKeyEvent(view, KeyEvent.KEYCODE_MENU, 0);
                                e.setMenuState(0);
                                EventBus.getDefault().post(e);
                                return true;
                            }
                        }
                        else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            // With no rows there is nothing to focus below, so the key is
                            // swallowed to keep focus on the menu.
                            if (records == null || records.size() <= 0) {
                                return true;
                            }
                            // Focus moves to the list on the next frame via post, and the key
                            // still returns false.
                            rowList.post(new Runnable() {
                                @Override
                                public void run() {
                                    rowList.requestFocus();
                                }
                            });
                        }
                        break;
                    // Same rules as the delete button, mirrored: right moves to delete.
                    case R.id.top_menu_exit_layout:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                            deleteLayout.requestFocus();
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (records == null || records.size() <= 0) {
                                return true;
                            }
                            rowList.post(new Runnable() {
                                @Override
                                public void run() {
                                    rowList.requestFocus();
                                }
                            });
                        }else if(keyCode==KeyEvent.KEYCODE_1||keyCode==KeyEvent.KEYCODE_MENU){
                            AppLog.info(TAG,"top_menu_exit_layout onKey keyCode == KeyEvent.KEYCODE_MENU: ");
                            lastFocusedView=null;
                            GlobalKeyEvent e = new GlobalKeyEvent(view, keyCode, 0);
                            e.setMenuState(AccountActivity.menuState==0?1:0);
                            EventBus.getDefault().post(e);
                        }else if(keyCode==KeyEvent.KEYCODE_BACK){
                            if(AccountActivity.menuState==0){
                                EventBus.getDefault().post(new GlobalKeyEvent(view, KeyEvent.KEYCODE_DPAD_LEFT, 0));
                                return true;
                            }else if(AccountActivity.menuState==1){
                                lastFocusedView=null;
                                GlobalKeyEvent e = new GlobalKeyEvent(view, KeyEvent.KEYCODE_MENU, 0);
                                e.setMenuState(0);
                                EventBus.getDefault().post(e);
                                return true;
                            }
                        }
                        break;
                }
            }
            return false;
        }
    };

    /**
     * Only focus gains are recorded; losing focus leaves the last value in place.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener(){

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(hasFocus){
                lastFocusedView=view;
            }
        }

    };

    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(final View view) {
            // The exit click always posts MENU with menu state 0, whatever the current menuState.
            if (view.getId() == R.id.top_menu_exit_layout) {
                lastFocusedView=null;
                GlobalKeyEvent e = new GlobalKeyEvent(view, KeyEvent.KEYCODE_MENU, 0);
                e.setMenuState(0);
                EventBus.getDefault().post(e);
            }else if(view.getId() == R.id.top_menu_delete_layout){
                AppLog.info(TAG,"onClick top_menu_delete_layout: ");
                if(records!=null&&records.size()>0){
                    historyStore.deleteRecordsByType(0);
                    records.clear();
                    ((PlayHistoryRowAdapter) rowList.getAdapter()).clearItems();
                    rowList.post(new Runnable() {
                        @Override
                        public void run() {
                            GlobalKeyEvent e = new GlobalKeyEvent(view, KeyEvent.KEYCODE_MENU, 0);
                            e.setMenuState(0);
                            EventBus.getDefault().post(e);
                            noDataTip.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    };

    /**
     * The list is cast to Serializable, so callers must pass a serializable List such as ArrayList
     * or the cast throws ClassCastException. Title and list are read back in onCreate.
     */
    public static PlayHistoryFragment newInstance(List<Category> data,String title) {
        PlayHistoryFragment fragment = new PlayHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putSerializable("data", (Serializable) data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        AppLog.info(TAG, "onCreate: ");
        // The check keeps EventBus from throwing on a second registration of the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Assumes the fragment was built with newInstance; without arguments getArguments returns
        // null and this line throws.
        Bundle b=getArguments();
        title = b.getString("title");
        records=(List<Category>) b.getSerializable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        context = inflater.getContext();
        rootView = inflater.inflate(R.layout.account_play_history_fragment, container, false);
        // Views and the adapter must exist before initData, which reads rowList's adapter and
        // noDataTip.
        initViews();
        // A failure while filling data or styling the title is only printed, so the view is still
        // returned.
        try {
            initData();
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return rootView;
    }

    private void initViews() {
        AppLog.info(TAG, "initViews: ");
        findViews();
        // 初始化列表
        initRowRecyclerView();
        // Both buttons share one key, focus and click listener, each of which branches on the view
        // id.
        exitLayout.setOnKeyListener(keyListener);
        exitLayout.setOnFocusChangeListener(focusListener);
        exitLayout.setOnClickListener(clickListener);
        deleteLayout.setOnKeyListener(keyListener);
        deleteLayout.setOnFocusChangeListener(focusListener);
        deleteLayout.setOnClickListener(clickListener);


    }

    private void findViews() {
        AppLog.info(TAG, "findViewById: ");
        // 标题与菜单布局
        titleView = (TextView) rootView.findViewById(R.id.top_title);

        exitLayout = (RelativeLayout) rootView.findViewById(R.id.top_menu_exit_layout);
        LayoutUtils.setScaledPadding(exitLayout, 13, 14, 13, 14);
        LayoutUtils.setRelativeMargins(exitLayout, 279, 88, 380, 16, -1, 10);
        exitText =  (TextView) rootView.findViewById(R.id.top_menu_exit);
        DisplayUtil.setScaledTextSize(exitText, 25f);
        deleteLayout = (RelativeLayout) rootView.findViewById(R.id.top_menu_delete_layout);
        LayoutUtils.setScaledPadding(deleteLayout,13,14,13,14);
        LayoutUtils.setRelativeMargins(deleteLayout,279,88,-1,16,336,10);
        deleteText =  (TextView) rootView.findViewById(R.id.top_menu_delete);
        DisplayUtil.setScaledTextSize(deleteText, 25f);
        dividerLine =rootView.findViewById(R.id.line);
        LayoutUtils.setLinearMargins(dividerLine,-1,1,75,-1,104,-1);


        rowList = (TvRecyclerView) rootView.findViewById(R.id.row_list);
        LayoutUtils.setFrameLayoutParams(rowList, -1, -1, 61, 30);
        noDataTip = (TextView) rootView.findViewById(R.id.no_data_tip);
        DisplayUtil.setScaledTextSize(noDataTip,32f);
    }


    // 初始化列表
    private void initRowRecyclerView() {
        AppLog.info(TAG, "initRowRecyclerView: ");
        // Returns without an adapter when the layout has no row_list view.
        if (rowList == null) {
            return;
        }
        ScaledLinearLayoutManager layouManager =new ScaledLinearLayoutManager(context,RecyclerView.VERTICAL,false);
        rowList.setLayoutManager(layouManager);
        rowList.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the same list object as records, so later clear and remove calls on
        // records change the adapter's data directly.
        PlayHistoryRowAdapter rowAdapter = new PlayHistoryRowAdapter(context, records);
        // Hands this fragment to the adapter as its focus listener, tying row focus to
        // onFocusChange below.
        rowAdapter.setFocusListener(this);
        rowList.setAdapter(rowAdapter);
    }

    //清空播放历史
    public void clearHistory() {
        // Same store deletion as the delete button, but it refreshes the whole adapter and stays
        // in the current menu mode.
        historyStore.deleteRecordsByType(0);
        records.clear();
        rowList.getAdapter().notifyDataSetChanged();
        if(records==null||records.size()<=0){
            noDataTip.setVisibility(View.VISIBLE);
        }
    }

    //初始化列表数据
    private void initData() {
        AppLog.info(TAG, "initData: ");
        // When rows are present they go to the adapter; otherwise only the empty tip is shown.
        if(records!=null&&records.size()>0) {
            ((PlayHistoryRowAdapter) rowList.getAdapter()).setItems(records);
        } else {
            noDataTip.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(title)){
            // The menu tip string is appended to the title. The four characters starting two past
            // the title get the highlight color, and everything after the title is drawn at 85%
            // size. For a 4-character title the color covers indices 6 to 10 and the size span
            // starts at 4, so the tip string must be at least six characters or setSpan throws.
            String titleStr = title+context.getString(R.string.account_play_history_menu_tip);
            SpannableString spannableString = new SpannableString(titleStr);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.account_menu_highlight_txt)),title.length()+2,title.length()+6,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.85f),title.length(),titleStr.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            titleView.setText(spannableString);
        }
    }

    ///设置焦点
    public void restoreFocus(){
        // Focus order is the last focused view if still visible, then the exit button in menu mode
        // 1, then the row list if it has rows. Otherwise focus is left unchanged.
        AppLog.info(TAG, "requestFocus: " + lastFocusedView);
        if(lastFocusedView!=null&&lastFocusedView.getVisibility() == View.VISIBLE){
            lastFocusedView.requestFocus();
        }
        else if(AccountActivity.menuState == 1 && exitLayout.getVisibility() == View.VISIBLE){
            exitLayout.requestFocus();
        }
        else if(records!=null&&records.size()>0){
            rowList.requestFocus();
        }
    }

    //根据模式显示菜单布局
    public void showMode(int mode){
        AppLog.info(TAG, "showMode mode: " + mode);
        // Mode 1 swaps the title for the exit and delete buttons, and any other value restores the
        // title. GONE rather than INVISIBLE frees the hidden views' space in the layout.
        if (mode == 1) {
            titleView.setVisibility(View.GONE);
            exitLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            exitLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
        }
    }



    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Scrolls the row list so the focused view's center lines up with the list's center.
        // Example: view top 500, list top 100, view height 200, list height 800 gives 400 + (200 -
        // 800) / 2 = 100. The list scrolls down 100 pixels, moving the view's center from 500 to
        // 400 below the list top.
        if (hasFocus && view != null) {
            int[] location = new int[2];
            int[] location_parent = new int[2];
            view.getLocationInWindow(location);
            rowList.getLocationInWindow(location_parent);
            AppLog.info(TAG, "onFocusChange: " + location[1] + "   " + location_parent[1]);
            int offset = location[1] - location_parent[1] + (view.getHeight() - rowList.getHeight())/2;
            rowList.smoothScrollBy(0,offset);
            lastFocusedView=view;
        }
    }

    /**
     * Runs on the main thread, so it can touch views directly, and branches on the event's key
     * code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGlobal(GlobalKeyEvent event) {
        AppLog.info(this.TAG, "onEventGlobal: ");
        if (event == null) {
            return;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // extra is the index of the row that had focus. With three rows, cur 1 moves focus
                // into row 2's media list, while cur 2 is the last row and nothing moves. If the
                // target row is not laid out, its holder is null and focus also stays put.
                int cur = event.getExtra();
                if (cur < records.size() - 1) {
                    cur++;
                    com.dorravik.newvideotwo.log.AppLog.debug(TAG, "mItemDownKeyPress cur=" + cur + " need to focus.");
                    RecyclerView.ViewHolder vHolder = rowList.findViewHolderForAdapterPosition(cur);
                    if (vHolder != null) {
                        RecyclerView mediaList = (RecyclerView) vHolder.itemView.findViewById(R.id.media);
                        mediaList.requestFocus();
                    }
                }

                break;
            // The menu state carried by the event, not the static field, decides the mode.
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_MENU:
                showMode(event.getMenuState());
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // In menu mode 1, up moves to the exit button unless the list is still scrolling.
                // Outside menu mode it scrolls back to the first row.
                if(AccountActivity.menuState==1) {
                    if (rowList != null && rowList.getScrollState() != 0) {
                        break;
                    }
                    exitLayout.requestFocus();
                }else {
                    rowList.smoothScrollToPosition(0);
                }
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
                final int groupPos = event.getExtra();
                final int childPos = event.getIndex();
                // Center in menu mode 1 deletes one record: extra is the row and index the item in
                // that row's media list. Nothing happens if the row's holder is not laid out.
                if (event.getMenuState() == 1) {

                    final RecyclerView.ViewHolder holder = rowList.findViewHolderForAdapterPosition(groupPos);
                    if (holder != null) {
                        //判断是否是最后一行并且只有一个，那么删除后要调整recyclerView的高度
                        boolean isCount = false;
                        // With five items per line, a size of 6, 11, 16 and so on means the last
                        // line holds a single item, so removing one shortens the media list by a
                        // line. A size of 1 also matches, but that row is removed below before the
                        // flag is used.
                        if ((records.get(groupPos).getItems().size()-1)%5 == 0){
                          isCount = true;
                        }
                        final RecyclerView mediaList = (RecyclerView) holder.itemView.findViewById(R.id.media);

                        int focus = childPos;
                        // Deleting the last item moves the later focus target one step back: for
                        // four items, deleting index 3 focuses index 2. A single item removes the
                        // whole row below, so a focus of -1 is never used.
                        if (childPos == records.get(groupPos).getItems().size() - 1){
                            focus = childPos - 1;
                        }
                        WatchRecord record = (WatchRecord) records.get(groupPos).getItems().get(childPos);
                        // The record is removed from the store by its type id and movie id before
                        // it is removed from the in-memory list.
                        historyStore.deleteRecordsByTypeAndMovieId(record.getTypeId(),record.getMovieId());
                        AppLog.info(TAG,"record.getMovie_id() = "+record.getMovieId()+" record.getTypeId()="+record.getTypeId());
                        records.get(groupPos).getItems().remove(childPos);
                        // An emptied category row is dropped and the whole outer list is
                        // refreshed, ending the handling here.
                        if (records.get(groupPos).getItems().size() == 0){
                            records.remove(groupPos);
                            rowList.getAdapter().notifyDataSetChanged();
                            break;
                        }
                        // When the row survives, only its inner list is refreshed.
                        mediaList.getAdapter().notifyDataSetChanged();

                        //调整删除后recycleerview的大小
                        if (isCount == true  && records.get(groupPos).getItems()!=null){
                            //删除后还剩几行
                            int newCount = records.get(groupPos).getItems().size()%5 == 0?records.get(groupPos).getItems().size()/5:
                                                    records.get(groupPos).getItems().size()/5+1;
                            RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) mediaList.getLayoutParams();
                            //默认每行的高度
                            params.height =(int) DisplayUtil.scaleHeight(newCount*454+10);
                            params.topMargin = (int)DisplayUtil.scaleHeight(29f);
                            mediaList.setLayoutParams(params);
                        }

                        final int focus2 = focus;
                        // Posted so the inner list has rebound its items before focus moves to
                        // focus2 and the row's count text shows the new size.
                        mediaList.post(new Runnable() {
                            @Override
                            public void run() {
                                RecyclerView.ViewHolder holder = rowList.findViewHolderForAdapterPosition(groupPos);
                                if (holder != null) {
                                    RecyclerView.ViewHolder mediaHolder = ((RecyclerView) holder.itemView.findViewById(R.id.media)).findViewHolderForAdapterPosition(focus2);
                                    if (mediaHolder != null) {
                                        mediaHolder.itemView.requestFocus();
                                    }
                                    TextView count = (TextView) holder.itemView.findViewById(R.id.count);
                                    count.setText(context.getString(R.string.account_play_history_count, records.get(groupPos).getItems().size()));
                                }
                            }
                        });
                    }
                }
                break;
        }
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        // Balances the registration in onCreate so EventBus stops delivering events to a destroyed
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
