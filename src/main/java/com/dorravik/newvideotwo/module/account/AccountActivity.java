/*
 * Shows either the favorites screen or the play history screen, chosen by the "type" extra that is
 * read before any view or data setup. A left list holds one title per fragment. When a title gains
 * focus, FragmentHelper hides the current fragment and shows the one tagged with that title, all
 * in one container. Favorites get one fragment per top-level database folder, holding that
 * folder's records plus those of its child folders; history gets a single fragment with up to four
 * time-bucketed groups. List and clear-button keys post GlobalKeyEvents over EventBus, which this
 * activity also receives to track the shared menu state and to pull focus back left.
 */
package com.dorravik.newvideotwo.module.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.newvideotwo.base.BaseActivity;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.db.WatchRecord;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.log.FragmentHelper;
import com.dorravik.newvideotwo.model.Category;
import com.dorravik.newvideotwo.module.account.fragment.PlayFavoriteFragment;
import com.dorravik.newvideotwo.module.account.fragment.PlayHistoryFragment;
import com.dorravik.newvideotwo.util.AppUtils;
import com.dorravik.newvideotwo.util.DisplayUtil;
import com.dorravik.newvideotwo.util.LayoutUtils;
import com.dorravik.newvideotwo.view.FocusLinearLayoutManager;
import com.dorravik.wonderfulyueplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountActivity extends BaseActivity {

    private static final String logTag = AccountActivity.class.getSimpleName();
    public static int defaultState = 1;
    /**
     * Static, so every instance shares it, and it is written only in onEventGlobalKey. BACK treats
     * 1 as an open menu and closes it by posting 0 instead of finishing, while MENU or 1 posts the
     * opposite of the current value.
     */
    public static int menuState;
    /**
     * Static and shared: onDestroy removes all of its pending callbacks and messages, not only
     * those this instance posted.
     */
    public static final Handler mainHandler = new Handler();
    public static int pendingIndex = 0;
    /**
     * 1 selects the favorites branch in initData and any other value takes the history branch, but
     * the clear button acts only for 1 and 0.
     */
    public int accountType = 0;
    private RelativeLayout leftLayout = null;
    private LinearLayout clearLayout = null;
    private ImageView clearIcon = null;
    private TextView clearText = null;
    private View leftLine = null;
    private RecyclerView leftRecyclerView = null;
    /**
     * The left-list row that last gained focus. Comparing a newly focused row against it stops a
     * row that regains focus from switching fragments again, and requestLeftRecyclerFocus returns
     * focus to it.
     */
    private View lastFocusedItem = null;
    private Context context = null;
    /**
     * Index-aligned with fragments and fragmentTags: entry i is the title of fragments[i], and
     * that title is also its fragment tag.
     */
    private List<CategoryItem> categories = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> fragmentTags = new ArrayList<>();
    private Fragment currentFragment = null;
    /**
     * Keyed by the folder title without the favorites suffix that the list titles carry.
     */
    private Map<String, List<WatchRecord>> favoritesByGroup = new HashMap<>();
    /**
     * Indexed by history time bucket 0 to 3, so the array needs at least four entries.
     */
    private String[] collectTimeLabels;


    private List<Category> historyGroups;
    private FragmentManager fragmentManager;
    /**
     * The last focused left-list row or clear button; a DPAD_LEFT event sends focus back to it
     * first.
     */
    private View lastFocusedView = null;
    /**
     * Database folders, fully qualified to avoid a clash with the imported model Category.
     */
    private List<com.dorravik.newvideotwo.db.Category> favoriteFolders = null;
    private VodDao database = new VodDao();

    public int getAccountType() {
        return accountType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.info(logTag, "onCreate: ");
        setContentView(R.layout.account_activity);
        // EventBus throws if the same subscriber registers twice, so it registers only when not
        // yet registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = this;
        // initIntent must run first because accountType picks the branch in initData. initView
        // sets the adapter on the still-empty categories list, and the adapter reads that list
        // lazily through getItemCount.
        initIntent();
        initView();
        initData();
    }

    /**
     * 获取传入的页面类型
     */
    private void initIntent() {
        AppLog.info(logTag, "initIntent: ");
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        // Without a "type" key, accountType stays 0 and the history screen is shown.
        if (bundle != null && bundle.containsKey("type")) {
            accountType = getIntent().getIntExtra("type", 0);
        }

    }

    /**
     * 查找views
     */
    private void initView() {
        AppLog.info(logTag, "initView: ");
        findViews();
        initLeftRecyclerView();
        // One listener serves both the clear button and the RecyclerView, but it reacts only to
        // the view whose id is clear_layout.
        clearLayout.setOnKeyListener(keyListener);
        clearLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Recorded so that a later DPAD_LEFT event can return focus to the clear
                    // button.
                    lastFocusedView = v;
                }
            }
        });
    }

    private void initLeftRecyclerView() {
        AppLog.info(logTag, "initLeftRecyclerView: ");
        if (leftRecyclerView == null) {
            return;
        }
        leftRecyclerView.setOnKeyListener(keyListener);

        FocusLinearLayoutManager layout = new FocusLinearLayoutManager(context);
        layout.setOrientation(FocusLinearLayoutManager.VERTICAL);
        leftRecyclerView.setLayoutManager(layout);
        leftRecyclerView.setAdapter(new RecyclerView.Adapter<TitleViewHolder>() {

            @Override
            public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.account_left_recycler_view_item, parent, false);
                return new TitleViewHolder(view);
            }

            @Override
            public void onBindViewHolder(final TitleViewHolder holder, final int position) {
                try {
                    CategoryItem data = null;
                    // A position past the end of the list leaves data null.
                    if (categories != null && categories.size() > position) {
                        data = categories.get(position);
                    }
                    // The tag holds the row's CategoryItem.
                    holder.itemView.setTag(data);
                    holder.titleView.setText(data.getTitle());
                    final CategoryItem category = data;

                    holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                lastFocusedView = view;
                                holder.titleView.setSelected(true);
                                // Fragments switch only when a different row gains focus. When
                                // focus comes back to the same row from the fragment, the fragment
                                // already showing is left alone.
                                if (lastFocusedItem != view) {
                                    lastFocusedItem = view;

                                    if (currentFragment != null) {
                                        FragmentHelper.hideFragment(fragmentManager, currentFragment);
                                    }
                                    // It shows the fragment by its title tag and records it by
                                    // position, which relies on categories and fragments sharing
                                    // indexes.
                                    FragmentHelper.showFragment(fragmentManager, category.getTitle());
                                    currentFragment = fragments.get(position);
                                }
                            } else {
                                holder.titleView.setSelected(false);
                            }
                        }
                    });
                    holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                // Key presses are consumed while the list is scrolling, so focus
                                // cannot jump to a row that is still moving.
                                if (leftRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                                    return true;
                                }
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_DPAD_UP:
                                        // UP on the first row moves focus to the clear button
                                        // above the list.
                                        if (position == 0) {
                                            clearLayout.requestFocus();
                                            return true;
                                        }
                                        break;
                                    case KeyEvent.KEYCODE_DPAD_DOWN:
                                        // DOWN on the last row is consumed so that focus stays in
                                        // the list.
                                        if (position == getItemCount() - 1) {
                                            return true;
                                        }
                                        break;
                                    case KeyEvent.KEYCODE_MENU:
                                    case KeyEvent.KEYCODE_1:
                                        AppLog.info(logTag, "mLeftRecyclerView onKey keyCode == KeyEvent.KEYCODE_MENU: ");
                                        GlobalKeyEvent keyEvent = new GlobalKeyEvent(v, keyCode, 0);
                                        // It posts the toggled state, 1 when the current state is
                                        // 0 and 0 otherwise. This activity's own subscriber then
                                        // stores it in menuState.
                                        keyEvent.setMenuState(menuState == 0 ? 1 : 0);
                                        EventBus.getDefault().post(keyEvent);
                                        break;
                                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                                        // Only a history fragment takes focus through
                                        // restoreFocus. For a favorites fragment the key is not
                                        // consumed, so default focus search handles it.
                                        if (currentFragment != null) {
                                            if (currentFragment instanceof PlayHistoryFragment) {
                                                ((PlayHistoryFragment) currentFragment).restoreFocus();
                                                return true;
                                            }
                                        }
                                        break;
                                    case KeyEvent.KEYCODE_BACK:
                                        // With the menu open, BACK posts a MENU event with state 0
                                        // and consumes the key. Otherwise the activity finishes
                                        // and the key is reported as not handled.
                                        if (menuState == 1) {
                                            GlobalKeyEvent closeEvent = new GlobalKeyEvent(v, KeyEvent.KEYCODE_MENU, 0);
                                            closeEvent.setMenuState(0);
                                            EventBus.getDefault().post(closeEvent);
                                            return true;
                                        }
                                        AccountActivity.this.finish();
                                        break;
                                }
                            }
                            return false;
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public int getItemCount() {
                if (categories != null) {
                    return categories.size();
                }
                return 0;
            }
        });
    }

    private void requestLeftRecyclerFocus() {
        AppLog.info(logTag, "requestLeftRecyclerFocus: ");
        // Posting lets the request run after pending layout. If there is no last row and row 0 has
        // no view holder yet, nothing gets focus.
        leftRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (lastFocusedItem != null) {
                    lastFocusedItem.requestFocus();
                } else {
                    RecyclerView.ViewHolder firstRow = leftRecyclerView.findViewHolderForAdapterPosition(0);
                    if (firstRow != null) {
                        firstRow.itemView.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Handles keys only on the clear button. MENU, 1, RIGHT and BACK behave as they do on a list
     * row. DOWN is always consumed, but it moves focus to the list only when the list has titles.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (v.getId() != R.id.clear_layout) {
                return false;
            }

            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_1:
                    AppLog.info(logTag, "clear_layout onKey keyCode == KeyEvent.KEYCODE_MENU: ");
                    GlobalKeyEvent keyEvent = new GlobalKeyEvent(v, keyCode, 0);
                    keyEvent.setMenuState(menuState == 0 ? 1 : 0);
                    EventBus.getDefault().post(keyEvent);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (currentFragment != null) {
                        if (currentFragment instanceof PlayHistoryFragment) {
                            ((PlayHistoryFragment) currentFragment).restoreFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    if (menuState == 1) {
                        GlobalKeyEvent closeEvent = new GlobalKeyEvent(v, KeyEvent.KEYCODE_MENU, 0);
                        closeEvent.setMenuState(0);
                        EventBus.getDefault().post(closeEvent);
                        return true;
                    }
                    AccountActivity.this.finish();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (categories != null && categories.size() > 0) {
                        requestLeftRecyclerFocus();
                    }
                    return true;
            }
            return false;
        }
    };

    /**
     * 查找views，并设置点击监听
     */
    private void findViews() {
        AppLog.info(logTag, "findviewById: ");
        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        LayoutUtils.setLinearLeftTop(leftLayout, 340, -1, -1, -1);

        clearLayout = (LinearLayout) findViewById(R.id.clear_layout);
        LayoutUtils.setRelativeLeftTop(clearLayout, 280, 90, -1, 38);

        clearIcon = (ImageView) findViewById(R.id.clear_icon);
        LayoutUtils.setLinearRightTop(clearIcon, 32, 35, 23, -1);

        clearText = (TextView) findViewById(R.id.clear_txt);
        DisplayUtil.setScaledTextSize(clearText, 24.0F);

        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The casts match because initData builds only PlayFavoriteFragment for type 1 and
                // only PlayHistoryFragment otherwise. For any type other than 0 or 1, clearing
                // does nothing.
                if (accountType == 1) {
                    for (int m = 0; m < fragments.size(); m++) {
                        ((PlayFavoriteFragment) fragments.get(m)).clearAll();
                    }
                } else if (accountType == 0) {
                    for (int m = 0; m < fragments.size(); m++) {
                        ((PlayHistoryFragment) fragments.get(m)).clearHistory();
                    }
                }
            }
        });

        leftLine = findViewById(R.id.left_line);
        LayoutUtils.setRelativeLeftTop(leftLine, 263, 3, -1, 125);

        leftRecyclerView = (RecyclerView) findViewById(R.id.leftView);
        LayoutUtils.setRelativeLeftTop(leftRecyclerView, -1, -1, -1, 24);
    }

    private void loadCollectTimeLabels() {
        collectTimeLabels = getResources().getStringArray(R.array.collect_time);
    }

    /**
     * 初始化收藏或播放记录数据
     */
    private void initData() {
        AppLog.info(logTag, "initData: ");

        // Must be set before any fragment is added below or shown later.
        fragmentManager = getSupportFragmentManager();

        if (accountType == 1) {
            historyGroups = new ArrayList<>();
            // Each top-level folder adds one list title, made of the folder title plus the
            // favorites string, and one fragment.
            favoriteFolders = database.findTopLevelCategories();
            if (favoriteFolders != null && favoriteFolders.size() > 0) {
                for (int fv = 0; fv < favoriteFolders.size(); fv++) {
                    categories.add(new CategoryItem(favoriteFolders.get(fv).getTitle() + getResources().getString(R.string.home_fav), 1001)); //收藏
                    List<WatchRecord> appList = new ArrayList<WatchRecord>();
                    // Type 1 records filed directly under this folder.
                    List<WatchRecord> apps = database.queryRecordsByTypeAndCategory(1, favoriteFolders.get(fv).getCategoryId());
                    if (apps != null && apps.size() > 0) {
                        for (int a = 0; a < apps.size(); a++) {
                            // The base movie id is the part before the first underscore, so the id
                            // must contain one. For example, "42_3" gives "42", which looks up the
                            // type 0 record "42_0".
                            String movieId = apps.get(a).getMovieId().substring(0, apps.get(a).getMovieId().indexOf("_"));
                            WatchRecord firstApp = database.findRecordByMovieIdAndType(movieId + "_0", 0);
                            // A favorite with no matching type 0 record is kept in the list with
                            // its stored fields unchanged.
                            if (firstApp != null) {
                                apps.get(a).setTitle(firstApp.getTitle());
                                // Besides copying the other fields, this stamps the current date
                                // and persists the record, so every matched favorite's time is
                                // rewritten each time the screen opens.
                                apps.get(a).setTime(AppUtils.getCurrentDate());
                                apps.get(a).setMediaType(firstApp.getMediaType());
                                apps.get(a).setCategoryId(firstApp.getCategoryId());
                                apps.get(a).setPlayIndexTitle(firstApp.getPlayIndexTitle());
                                apps.get(a).setStreamNumber(firstApp.getStreamNumber());
                                apps.get(a).setDecplayIndex(firstApp.getDecplayIndex());
                                apps.get(a).setPostivePlayIndex(firstApp.getPostivePlayIndex());
                                database.saveRecord(apps.get(a));
                            }
                        }

                        appList.addAll(apps);
                    }

                    // Only direct children of the folder are read; their own subfolders are not
                    // queried.
                    List<com.dorravik.newvideotwo.db.Category> children = database.findCategoriesByParentId(favoriteFolders.get(fv).getCategoryId());
                    if (children != null && children.size() > 0) {
                        for (int c = 0; c < children.size(); c++) {
                            List<WatchRecord> folderApps = database.queryRecordsByTypeAndCategory(1, children.get(c).getCategoryId());
                            if (folderApps != null && folderApps.size() > 0) {
                                for (int a = 0; a < folderApps.size(); a++) {
                                    String movieId = folderApps.get(a).getMovieId().substring(0, folderApps.get(a).getMovieId().indexOf("_"));
                                    WatchRecord firstApp = database.findRecordByMovieIdAndType(movieId + "_0", 0);
                                    if (firstApp != null) {
                                        folderApps.get(a).setTitle(firstApp.getTitle());
                                        folderApps.get(a).setTime(AppUtils.getCurrentDate());
                                        folderApps.get(a).setMediaType(firstApp.getMediaType());
                                        folderApps.get(a).setCategoryId(firstApp.getCategoryId());
                                        folderApps.get(a).setPlayIndexTitle(firstApp.getPlayIndexTitle());
                                        folderApps.get(a).setStreamNumber(firstApp.getStreamNumber());
                                        folderApps.get(a).setDecplayIndex(firstApp.getDecplayIndex());
                                        folderApps.get(a).setPostivePlayIndex(firstApp.getPostivePlayIndex());
                                        database.saveRecord(folderApps.get(a));
                                    }
                                }

                                appList.addAll(folderApps);
                            }
                        }
                    }

                    // categories, fragmentTags and fragments each gain exactly one entry per
                    // folder in this pass, so index fv is valid in all three.
                    fragmentTags.add(categories.get(fv).getTitle());
                    fragments.add(PlayFavoriteFragment.newInstance(appList, categories.get(fv).getTitle()));
                    FragmentHelper.addFragment(fragmentManager, R.id.container, fragments.get(fv), categories.get(fv).getTitle());
                    favoritesByGroup.put(favoriteFolders.get(fv).getTitle(), appList);
                }
            }
        } else {
            // Any accountType other than 1 lands here.
            loadCollectTimeLabels();
            if (historyGroups == null) {
                historyGroups = new ArrayList<>();
            }
            historyGroups.clear();
            // Buckets 0 to 3 are queried, and empty buckets are skipped, so group positions need
            // not match bucket numbers. For example, if only buckets 1 and 3 hold records, there
            // are two groups, labelled collectTimeLabels[1] and [3].
            for (int i = 0; i < 4; i++) {
                List<WatchRecord> records = database.queryRecordsByTypeAndTime(0, i);
                if (records == null || records.size() <= 0) {
                    continue;
                }

                historyGroups.add(new Category(collectTimeLabels[i], records));
            }

            // Exactly one history title and fragment are created, even when historyGroups is
            // empty.
            categories.add(new CategoryItem("播放记录", 1001));
            fragmentTags.add(categories.get(0).getTitle());
            fragments.add(PlayHistoryFragment.newInstance(historyGroups, categories.get(0).getTitle()));
            FragmentHelper.addFragment(fragmentManager, R.id.container, fragments.get(0), categories.get(0).getTitle());
        }

        // Posted so that it runs after onCreate returns, once the list can have rows to focus.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                requestLeftRecyclerFocus();
            }
        });

        // initFragment shows the first fragment on its own, so something is displayed even if no
        // row ever gains focus.
        initFragment();
    }

    private void initFragment() {
        AppLog.info(logTag, "initFragment: ");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // If favorites has no folders, no fragment is shown and currentFragment stays
                // null.
                if (fragmentTags == null || fragmentTags.size() <= 0) {
                    return;
                }

                FragmentHelper.showFragment(fragmentManager, fragmentTags.get(0));
                currentFragment = fragments.get(0);
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers each event on the main thread, so the focus calls below touch views
     * safely even when the post came from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGlobalKey(GlobalKeyEvent ev) {
        AppLog.info(logTag, "onEventGlobalKey: ");
        if (ev == null) {
            return;
        }
        int keyCode = ev.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_MENU:
                // Every MENU or 1 event sets the shared state, including events posted by this
                // activity's own listeners.
                menuState = ev.getMenuState();
                break;
            // Focus goes to the last focused left view if there is one. Otherwise it goes to the
            // list when it has titles, and to the clear button when it has none.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (lastFocusedView != null) {
                    lastFocusedView.requestFocus();
                } else if (categories != null && categories.size() > 0) {
                    requestLeftRecyclerFocus();
                } else {
                    clearLayout.requestFocus();
                }
                break;
        }
    }


    /**
     * 重写按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.debug(logTag, "onKeyDown keyCode=" + keyCode + " v=" + getCurrentFocus());
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops posted focus and fragment runnables so they cannot run against a destroyed
        // activity.
        mainHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * A list entry whose title is both the displayed text and the fragment tag.
     */
    private class CategoryItem {
        private String title;
        private int sortOrder;

        public CategoryItem(String title, int sortOrder) {
            this.title = title;
            this.sortOrder = sortOrder;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * A null itemView leaves titleView null.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView = null;

        public TitleViewHolder(View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            LayoutUtils.setRecyclerLayoutParams(titleView, 280, 90, -1, -1);
            DisplayUtil.setScaledTextSize(titleView, 25.0F);
        }
    }
}
