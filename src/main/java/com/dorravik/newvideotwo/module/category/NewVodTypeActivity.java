/*
 * Shows the video albums of one category on a remote-controlled screen. The screen has a left menu
 * of sub-categories, a five-column grid paged in blocks of ten items, a filter menu of type, year
 * and area lists, and a page-number box that the digit keys fill. onCreate reads the category from
 * the "VOD_TYPE" extra and fills the left menu from VodDao. When a left item gains focus, it sets
 * currentCategoryId and calls loadVods, which shows child categories, shows stored albums, or
 * polls the database every 500 ms through handler and pollTask until that category's section is
 * ready; filter choices go through FilterContentPresenter and return in onFilterContentLoaded.
 * Each load that finds data ends in showVods, which sets vodItems, pageCount and the grid adapter,
 * while onKeyDown moves focus and scrolls the grid one page at a time, using each grid view's tag
 * as its item index and keeping pageIndex in step.
 */
package com.dorravik.newvideotwo.module.category;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.newvideotwo.adapter.FilterAdapter;
import com.dorravik.newvideotwo.adapter.LeftMenuAdapter;
import com.dorravik.newvideotwo.adapter.MovieTypeDetailsAdapter;
import com.dorravik.newvideotwo.base.BaseActivity;
import com.dorravik.newvideotwo.db.Album;
import com.dorravik.newvideotwo.db.Category;
import com.dorravik.newvideotwo.db.EpgDownload;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.module.detail.YueVodDetailsActivity;
import com.dorravik.newvideotwo.mvp.beanResult.FilterContentResult;
import com.dorravik.newvideotwo.mvp.beanResult.GetColumnsResult;
import com.dorravik.newvideotwo.mvp.beanResult.GetColumnsResultData;
import com.dorravik.newvideotwo.mvp.presenter.FilterContentPresenter;
import com.dorravik.newvideotwo.mvp.view.FilterContentView;
import com.dorravik.newvideotwo.mvp.view.GetColumnsView;
import com.dorravik.newvideotwo.util.AppUtils;
import com.dorravik.newvideotwo.util.DisplayUtil;
import com.dorravik.newvideotwo.util.LayoutUtils;
import com.dorravik.newvideotwo.view.BottomSpacingDecoration;
import com.dorravik.newvideotwo.view.FocusGridLayoutManager;
import com.dorravik.newvideotwo.view.FocusLinearLayoutManager;
import com.dorravik.wonderfulyueplus.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements OnClickListener for the filter buttons and filter list items, and FilterContentView
 * so the presenter can hand back filter results.
 */
public class NewVodTypeActivity extends BaseActivity implements OnClickListener,
        FilterContentView, GetColumnsView {

    /**
     * Message code for the handler's retry loop, which gives focus to the first left menu item
     * once it has been laid out.
     */
    private static final int FIRSTFOCUS = 0;
    /**
     * Sent to the handler when BACK closes the filter menu.
     */
    private static final int REUQEST_FILTER_LIST = 2;

    /**
     * leftLayout holds the left category menu; searchLayout and filterLayout are the search and
     * filter tabs above it.
     */
    private RelativeLayout searchLayout, filterLayout, leftLayout;
    private TextView totalNumText;
    private TextView pageText;
    private RecyclerView movieList;
    private TextView typeTitleText;
    private LinearLayout menuLayout;
    private TextView filterResetButton;
    private TextView filterSearchButton;
    private RecyclerView typeList, yearList, areaList;
    private FilterAdapter typeAdapter, yearAdapter, areaAdapter;
    /**
     * Grid item that last gained focus, set by itemFocusListener and used to put focus back into
     * the grid. UP or DOWN on a left item sets it to null, so the next entry into the grid starts
     * at item 0.
     */
    private View lastFocusedView ;

    /**
     * Number of ten-item pages, set by showVods as the ceiling of size / 10; for example, 23
     * albums give 3 pages.
     */
    private int pageCount;

    private MovieTypeDetailsAdapter vodAdapter;
    private EditText pageInput;

    private TextView subtitleText;
    private String pageLabel;

    /**
     * Category handed in through the "VOD_TYPE" extra; it is null when there is no extra, and then
     * initData leaves the left menu empty.
     */
    private GetColumnsResultData vodType = null;
    /**
     * Rows behind the left menu, in the same order as leftTitles, so a left item's tag indexes
     * both lists.
     */
    private List<Category> subCategories = null;
    /**
     * Category whose content loadVods and pollTask read; it is set when a left menu item gains
     * focus.
     */
    private String currentCategoryId = null;

    /**
     * Created in initView with this activity as its view, so its results arrive in
     * onFilterContentLoaded and onFilterContentError.
     */
    private FilterContentPresenter filterPresenter = null;


    /**
     * 焦点记录
     */
    private int focusedPosition = -1;
    /**
     * 当前选中值
     */
    private int currentPosition = 0;

    private RecyclerView leftItemList = null;
    private LeftMenuAdapter leftAdapter = null;
    /**
     * Titles shown in the left menu. LeftMenuAdapter is built around this list, and initData
     * appends to it and then notifies the adapter of the inserted range.
     */
    private List<String> leftTitles = null;

    private OnClickListener leftItemClickListener = null;
    private OnFocusChangeListener leftItemFocusListener;
    private OnFocusChangeListener itemFocusListener = null;
    private OnClickListener pageInputClickListener;
    private OnClickListener vodItemClickListener = null;
    private OnFocusChangeListener filterFocusListener;
    private OnFocusChangeListener tabFocusListener;
    private OnClickListener filterToggleListener;
    private OnClickListener searchClickListener;

    /**
     * True from the start of a category load until its albums are shown, including the whole time
     * pollTask is waiting. RIGHT key presses are swallowed while it is set.
     */
    private boolean loading = false;

    /**
     * Left menu view that last gained or lost focus. LEFT from the grid or the page box returns
     * focus to it, and its background marks the current category.
     */
    private View selectedLeftItem;

    private VodDao dao = new VodDao();

    /**
     * Waits for the section of currentCategoryId to reach status > 0, then loads its albums, shows
     * them and ends the loading state; until then it reposts itself. The chain stops when the
     * section becomes ready, when a new left item is focused (removeCallbacks), or in onDestroy.
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            EpgDownload epgDown = dao.findSectionByCategoryId(currentCategoryId);
            if (epgDown != null && epgDown.status > 0) {
                List<Album> albums = dao
                        .findAlbumsByCategoryLike(currentCategoryId);
                // Sorts by sequence from highest to lowest, so sequences 3, 7, 5 come out as 7, 5,
                // 3; this is the same order loadVods uses when the section is already ready.
                Collections.sort(albums, new Comparator<Album>() {
                    public int compare(Album o1, Album o2) {
                        return compareAlbums(o1, o2);
                    }

                    public int compareAlbums(Album alb1, Album alb2) {
                        int pri1 = alb1.getSequence();
                        int pri2 = alb2.getSequence();

                        if (pri1 > pri2) {
                            return -1;
                        } else if (pri1 == pri2) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                if(albums!=null){
                    showVods(albums);
                }
                hideLoading();
                loading = false;
                return;
            }
            // handler is bound to the thread that built the activity, so each poll and its
            // database reads run there.
            handler.postDelayed(pollTask, 500);
        }
    };

    /**
     * Handles only FIRSTFOCUS. If the left list has no visible first child yet, because the
     * adapter is still empty or not laid out, it tries again every 1000 ms until one appears.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FIRSTFOCUS:
                    AppLog.debug(TAG, "handleMessage ");
                    if (leftItemList.getChildAt(0) != null && leftItemList.getChildAt(0).getVisibility() == View.VISIBLE) {
                        AppLog.debug(TAG, "handleMessage requestFocus");
                        leftItemList.getChildAt(0).requestFocus();
                    } else {
                        AppLog.debug(TAG, "handleMessage FIRSTFOCUS again");
                        handler.sendEmptyMessageDelayed(FIRSTFOCUS, 1000);
                    }
                    break;
            }
        }

    };

    private String TAG = "VodTypeActivity";

    /**
     * One-based page the grid is scrolled to. It is shown as "pageIndex/pageCount" and reset to 1
     * whenever the content is replaced.
     */
    private int pageIndex = 1;
    private int focusRestoreCount = 0;
    private Boolean focusRestoreEnabled = false;
    /**
     * Current filter values, where null means no restriction on that field. applyFilter and
     * resetFilter set all three before any request.
     */
    private String typeId = "", yearId = "", areaId = "";
    /**
     * Digits typed with the remote's number keys, copied into pageInput by showPageInput. It is
     * replaced with an empty builder after each confirm.
     */
    private StringBuilder pageInputBuffer;
    /**
     * List behind the grid adapter. showVods either replaces it with the incoming list or appends
     * to it, and category changes and filters clear it; it is null after onDestroy.
     */
    private List<Album> vodItems;
    /**
     * typeNames, yearNames and areaNames hold the lists given to the filter adapters, so
     * applyFilter can turn a selected position back into a value.
     */
    private List<String> typeNames;
    private List<String> yearNames;
    private List<String> areaNames;
    /**
     * Language code from AppUtils; "zh" picks each category's title and any other value picks its
     * subtitle.
     */
    private String language;

    /**
     * The listeners are built here, before any view exists, and only dereference the view fields
     * when they fire, which happens after onCreate has bound them.
     */
    public NewVodTypeActivity() {
        focusedPosition = -1;
        pageInputBuffer = new StringBuilder();
        vodItems = new ArrayList<>();
        // Gaining focus on a new position cancels any poll, empties the grid, resets paging,
        // points currentCategoryId at subCategories[position] and starts loadVods. Refocusing the
        // same position does nothing. Losing focus removes the item's highlight and keeps the view
        // as selectedLeftItem.
        leftItemFocusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                AppLog.debug(TAG, "focusChangeListener hasFocus=" + hasFocus + " pos="
                        + view.getTag());
                if (hasFocus) {
                    // The search tab cannot take focus while a left item is focused; loadVods
                    // makes it focusable again.
                    searchLayout.setFocusable(false);
                    int position = (int) view.getTag();
                    if (position != focusedPosition) {
                        // Removing the pending poll first keeps at most one poll chain running,
                        // since loadVods may post a new one for the new category.
                        handler.removeCallbacks(pollTask);
                        if (!loading)
                            hideLoading();
                        clearVods();
                        pageIndex = 1;
                        if (position >= 0) {
                            if (subCategories != null && subCategories.size() > 0) {
                                currentCategoryId = subCategories.get(position).getCategoryId();
                                setSubtitle(subCategories.get(position).getTitle());
                            }
                        }
                        // focusedPosition is updated only after the load starts, so a later focus
                        // on the same item counts as a repeat and is ignored.
                        currentPosition = position;
                        resetTotals();
                        onPageSelected(currentPosition);
                        loadVods(currentPosition);

                        selectedLeftItem = view;
                        focusedPosition = position;
                    }
                } else {
                    selectedLeftItem = view;
                    selectedLeftItem
                            .setBackgroundResource(R.color.transparent);
                }
            }
        };

        // Confirms the typed page. Input must be one to four ASCII digits, so "3a" and "12345" are
        // both rejected with a toast. A valid number still passes through jumpToPage's range
        // check, and the buffer and box are emptied in both cases.
        pageInputClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppLog.debug(TAG, "queRenOnClikLister v=" + v);
                String page = pageInput.getText().toString();
                if (page.isEmpty() || page.length() <= 0
                        || !isNumeric(page) || isPageTooLong(page)) {
                    AppUtils.showToast(
                            NewVodTypeActivity.this,
                            getString(R.string.selete_page_error_hint),
                            R.mipmap.toast_smile);
                    pageInputBuffer = new StringBuilder();
                    showPageInput(pageInputBuffer);
                } else {
                    jumpToPage(Integer.valueOf(page));
                    pageInputBuffer = new StringBuilder();
                    showPageInput(pageInputBuffer);
                }
            }
        };

        // The filter adapters are rebuilt from the database each time the tab is clicked, so every
        // opening starts with fresh lists and no saved selection.
        filterToggleListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                initFilterAdapters();
                setSubtitle(getString(R.string.movelist_shuaxuan));

                toggleFilterMenu();
            }
        };

        // Marks the search and filter tabs with the focus background while they hold focus.
        tabFocusListener = new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.mipmap.yue_left_item_focus);
                } else
                    v.setBackgroundResource(R.color.transparent);
            }

        };

        // Highlights only the filter search and reset buttons; other views that share this
        // listener are left unchanged.
        filterFocusListener = new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int vId = v.getId();
                AppLog.debug(TAG, "filterFocChgeLister onFocusChange hasFocus=" + hasFocus + " v=" + v);
                if (vId == R.id.filter_search || vId == R.id.filter_search_clear) {
                    if (hasFocus) {
                        v.setBackgroundResource(R.mipmap.yue_filter_focus);
                    } else
                        v.setBackgroundResource(R.color.transparent);
                }
            }
        };

        // Opens the search screen, passing the current category only when it has a category id.
        searchClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewVodTypeActivity.this,
                        NewSearchActivity.class);
                if (vodType != null && vodType.getCategory_id() != null) {
                    intent.putExtra("VOD_TYPE", vodType);
                }
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        };
        // Keeps the last focused grid item for focusFirstItem, toggleFilterMenu and DOWN from the
        // page box.
        itemFocusListener = new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusedView = v;
                }

            }
        };
        // Each grid item view carries its adapter position as its tag, and openItem uses that
        // position to index vodItems.
        vodItemClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {

                int position = (int) v.getTag();
                openItem(position);
            }
        };
    }

    /**
     * readIntent must run before initView, because showTitle reads vodType.
     * language must be set before initData, which picks Chinese or English names with it. Views
     * and leftAdapter must exist before initData appends titles.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yue_movie_list);
        readIntent();
        language = AppUtils.getLanguageCode(this);
        initView();
        initData();
    }

    /**
     * findViews must run before showTitle, which writes into typeTitleText.
     */
    protected void initView() {
        loadPageLabel();
        findViews();
        showTitle();
        filterPresenter = new FilterContentPresenter(this);
    }

    private void loadPageLabel() {
        pageLabel = getResources().getString(R.string.page);
    }

    /**
     * The box is made focusable first, because blurPageInput turns focusability off and
     * requestFocus has no effect on a view that cannot take focus.
     */
    private void focusPageInput() {
        pageInput.setFocusable(true);
        pageInput.requestFocus();
    }

    /**
     * Clearing focus and then turning focusability off keeps D-pad moves from landing on the page
     * box; after this, only a digit key or UP from the grid's top row focuses it again.
     */
    private void blurPageInput() {
        pageInput.clearFocus();
        pageInput.setFocusable(false);
    }

    /**
     * Fills the left menu. If the category has children by parent id, they are listed in ascending
     * sequence order; otherwise the category itself is the single entry. The loading dialog shown
     * here stays open until a later load or callback hides it.
     */
    private void initData() {
        List<Category> mainCate;
        showLoading();
        if (vodType != null) {
            mainCate = dao.findCategoriesByCategoryId(vodType.getCategory_id());
            // The category must exist in the local database; otherwise the left menu stays empty
            // and nothing gets loaded.
            if (mainCate != null && mainCate.size() > 0
                    ) {
                AppLog.info(TAG, "initData already got all sub category.mainCate.get(0).getState()=" + mainCate.get(0).getState());
                List<Category> subCate = dao.findCategoriesByParentId(vodType.getCategory_id());
                if (subCate != null && subCate.size() > 0) {
                    // ascending by order
                    Collections.sort(subCate, new Comparator<Category>() {
                        public int compare(Category o1, Category o2) {
                            return compareCategories(o1, o2);
                        }

                        public int compareCategories(Category cate1,
                                                     Category cate2) {
                            int pri1 = cate1.getSequence();
                            int pri2 = cate2.getSequence();

                            if (pri1 > pri2) {
                                return 1;
                            } else if (pri1 == pri2) {
                                return 0;
                            } else {
                                return -1;
                            }
                        }
                    });

                    // New titles are appended after the existing ones; for example, an empty list
                    // with four children sends notifyItemRangeInserted(0, 4).
                    int oldSize = this.leftTitles.size();
                    for (int i = 0; i < subCate.size(); i++) {
                        if (this.language.equals("zh")) {
                            this.leftTitles.add(subCate.get(i).getTitle());
                        } else {
                            this.leftTitles.add(subCate.get(i).getSubtitle());
                        }
                    }

                    leftAdapter.notifyItemRangeInserted(oldSize, subCate.size());
                    subCategories = subCate;
                } else {
                    // With no children, the category itself backs the single menu entry, so
                    // focusing it loads the category's own albums.
                    subCategories = mainCate;

                    int oldSize = this.leftTitles.size();
                    if (this.language.equals("zh")) {
                        this.leftTitles.add(mainCate.get(0).getTitle());
                    } else {
                        this.leftTitles.add(mainCate.get(0).getSubtitle());
                    }
                    leftAdapter.notifyItemRangeInserted(oldSize, 1);
                }
            }
        }
        // The page box starts unfocusable, and listeners are bound only once all views exist.
        blurPageInput();
        bindListeners();
    }

    /**
     * Binds every view, sets up the grid and the three filter lists, attaches the left menu
     * adapter with its listeners, and starts the FIRSTFOCUS retry.
     */
    protected void findViews() {
        leftLayout = (RelativeLayout) findViewById(R.id.yue_movie_list_left_re);
        searchLayout = (RelativeLayout) findViewById(R.id.yue_movie_list_search_re);
        searchLayout.setFocusable(false);
        filterLayout = (RelativeLayout) findViewById(R.id.yue_movie_list_filter_re);

        totalNumText = (TextView) findViewById(R.id.yue_movelist_total_num);
        pageText = (TextView) findViewById(R.id.yue_movelist_page);
        movieList = (RecyclerView) findViewById(R.id.new_movieList);
        LayoutUtils.setRelativeLeftTop(movieList, 1435, 886, -1, 18);
        movieList.setPadding(0,(int)DisplayUtil.scaleHeight(2),0,(int)DisplayUtil.scaleHeight(2));
        // Five columns per row, and the paging code uses ten items per page, so each page is two
        // rows. Tag % 5 == 0 marks the left column, and tag % 10 from 5 to 9 marks a page's second
        // row.
        GridLayoutManager gridLM = new FocusGridLayoutManager(this, 5);
        gridLM.setOrientation(GridLayoutManager.VERTICAL);
        movieList.setLayoutManager(gridLM);
        BottomSpacingDecoration bottomSpacingDecoration = new BottomSpacingDecoration(13);
        movieList.addItemDecoration(bottomSpacingDecoration);

        typeTitleText = (TextView) findViewById(R.id.yue_movelist_typetitle);
        menuLayout = (LinearLayout) findViewById(R.id.yue_type_details_menulayout);
        LayoutUtils.setRelativeLeftTop(menuLayout, -1, 480, -1, -1);
        typeList = (RecyclerView) menuLayout
                .findViewById(R.id.new_filter_list_type);
        LayoutUtils.setLinearLeftTop(typeList, 324, 370, -1, -1);
        FocusLinearLayoutManager linearLM = new FocusLinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        typeList.setLayoutManager(linearLM);

        yearList = (RecyclerView) menuLayout
                .findViewById(R.id.new_filter_list_year);
        LayoutUtils.setLinearLeftTop(yearList, 324, 370, -1, -1);
        linearLM = new FocusLinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        yearList.setLayoutManager(linearLM);

        areaList = (RecyclerView) menuLayout
                .findViewById(R.id.new_filter_list_area);
        LayoutUtils.setLinearLeftTop(areaList, 324, 370, -1, -1);
        linearLM = new FocusLinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        areaList.setLayoutManager(linearLM);

        filterSearchButton = (TextView) menuLayout
                .findViewById(R.id.filter_search);
        filterResetButton = (TextView) menuLayout
                .findViewById(R.id.filter_search_clear);

        pageInput = (EditText) findViewById(R.id.yue_movelist_input);
        LayoutUtils.setLinearRightTop(pageInput, 342, 43, -1, -1);
        DisplayUtil.setScaledTextSize(pageInput, 22);
        pageInput.setTextColor(getResources().getColor(R.color.white));

        subtitleText = (TextView) findViewById(R.id.yue_movelist_subtitle);
        leftItemList = (RecyclerView) findViewById(R.id.yue_left_item_list);
        android.support.v7.widget.LinearLayoutManager linearLayoutM = new android.support.v7.widget.LinearLayoutManager(
                this, RecyclerView.VERTICAL, false);
        leftItemList.setLayoutManager(linearLayoutM);
        leftTitles = new ArrayList<>();
        // The adapter keeps this same list instance, which is why initData can append to
        // leftTitles and only notify.
        leftAdapter = new LeftMenuAdapter(leftTitles);
        leftAdapter.setOnItemFocusChangeListener(leftItemFocusListener);
        leftAdapter.setOnItemClickListener(leftItemClickListener);
        // Consumes DOWN on the last left item so focus cannot leave the bottom of the menu; with
        // four titles, DOWN on tag 3 is swallowed.
        leftAdapter.setOnItemKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return (int) v.getTag() == leftTitles.size() - 1 && keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });

        leftItemList.setAdapter(leftAdapter);
        searchLayout.setOnFocusChangeListener(tabFocusListener);
        filterLayout.setOnFocusChangeListener(tabFocusListener);

        searchLayout.setOnClickListener(searchClickListener);
        filterLayout.setOnClickListener(filterToggleListener);

        // Page numbers come from the remote's digit keys through handleDigitKey, so the on-screen
        // keyboard is suppressed.
        disableSoftKeyboard(pageInput);
        setFilterFocusLinks();

        // Sent before initData adds any titles; the handler keeps retrying until the first left
        // item appears and takes focus.
        handler.sendEmptyMessage(FIRSTFOCUS);
    }

    // Focus navigation between the filter buttons
    private void setFilterFocusLinks() {
        filterSearchButton.setNextFocusUpId(filterSearchButton.getId());
        filterSearchButton.setNextFocusDownId(filterResetButton.getId());
        filterSearchButton.setNextFocusLeftId(typeList.getId());
        filterSearchButton.setNextFocusRightId(filterSearchButton.getId());

        filterResetButton.setNextFocusUpId(filterSearchButton.getId());
        filterResetButton.setNextFocusDownId(filterResetButton.getId());
        filterResetButton.setNextFocusLeftId(typeList.getId());
        filterResetButton.setNextFocusRightId(filterResetButton.getId());
    }

    /**
     * Both filter buttons route clicks to this activity's onClick. Their key listeners consume
     * LEFT and send RIGHT to the first item of the type list once it has been laid out.
     */
    protected void bindListeners() {
        pageInput.setOnClickListener(pageInputClickListener);
        filterSearchButton.setOnFocusChangeListener(filterFocusListener);
        filterResetButton.setOnFocusChangeListener(filterFocusListener);
        filterSearchButton.setOnClickListener(this);
        filterResetButton.setOnClickListener(this);
        filterSearchButton.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // LEFT is consumed, so it never moves focus away from the button.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    AppLog.debug(TAG, "filter_seach onKey KEYCODE_DPAD_RIGHT");
                    // If the type list has no child yet, RIGHT falls through to default focus
                    // search.
                    if (typeList.getChildAt(0) != null) {
                        typeList.getChildAt(0).requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        filterResetButton.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    AppLog.debug(TAG, "filter_reset onKey KEYCODE_DPAD_RIGHT");
                    if (typeList.getChildAt(0) != null) {
                        typeList.getChildAt(0).requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Reads the area, type and year lists from the database and gives each one a new adapter with
     * this activity as its click listener. RIGHT is consumed in the area list, and LEFT in the
     * type list goes to the search button. The name lists are kept so applyFilter can look up the
     * selected entry.
     */
    private void initFilterAdapters() {
        List<String> areas = dao.listCountryNames();
        areaNames = areas;
        areaAdapter = new FilterAdapter(this, areas);

        areaAdapter.setClickListener(this);
        areaAdapter.setKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });

        areaList.setAdapter(areaAdapter);

        List<String> types = dao.listTypeNames();
        typeNames = types;
        typeAdapter = new FilterAdapter(this, types);

        typeAdapter.setClickListener(this);
        typeAdapter.setKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    filterSearchButton.requestFocus();
                    return true;
                }
                return false;
            }
        });
        typeList.setAdapter(typeAdapter);

        List<String> years = dao.listYears();
        yearNames = years;
        yearAdapter = new FilterAdapter(this, years);

        yearAdapter.setClickListener(this);
        yearList.setAdapter(yearAdapter);

    }

    /**
     * Turns each adapter's selected position into a filter value, where position 0 or an
     * out-of-range position means no restriction. For example, position 2 in a three-entry year
     * list sends the third entry. vodItems is emptied first so showVods treats the result as a new
     * list.
     */
    private void applyFilter() {
        vodItems.clear();
        focusedPosition = -1;
        pageIndex = 1;
        typeId = null;
        yearId = null;
        areaId = null;
        int areaPos = areaAdapter.getSelectedPosition();
        if (areaPos >= 0 && areaPos < areaNames.size()) {
            if (areaPos == 0) {
                areaId = null;
            } else {
                areaId = areaNames.get(areaPos);
            }
        }
        int typePos = typeAdapter.getSelectedPosition();
        if (typePos >= 0 && typePos < typeNames.size()) {
            if (typePos == 0) {
                typeId = null;
            } else {
                typeId = typeNames.get(typePos);
            }
        }
        int yearPos = yearAdapter.getSelectedPosition();
        if (yearPos >= 0 && yearPos < yearNames.size()) {
            if (yearPos == 0) {
                yearId = null;
            } else {
                yearId = "" + yearNames.get(yearPos);
            }
        }
        // loadVods only checks that its argument is not negative, so a later resetFilter still
        // reloads currentCategoryId.
        currentPosition = 100;

        requestFilter(areaId, typeId, yearId);

    }

    /**
     * Opening takes focus off the left column so D-pad keys stay in the menu. Closing sends focus
     * back to the grid (the last focused item, or the first) or to the left menu, depending on
     * which held it, and otherwise to the selected left item; it restores the left-item highlight.
     */
    protected void toggleFilterMenu() {
        if (menuLayout.getVisibility() != View.VISIBLE) {
            leftLayout.clearFocus();
            leftLayout.setFocusable(false);
            if (selectedLeftItem != null) {
                selectedLeftItem.clearFocus();
                selectedLeftItem.setFocusable(false);
            }
            menuLayout.setFocusable(true);
            menuLayout.requestFocus();
            if (selectedLeftItem != null)
                selectedLeftItem.setBackgroundResource(R.color.transparent);
            menuLayout.setVisibility(View.VISIBLE);

        } else {
            AppLog.debug(TAG, "menulayout=VISIBIE");
            menuLayout.clearFocus();
            menuLayout.setVisibility(View.GONE);

            if (movieList.hasFocus()) {
                if (lastFocusedView != null) {
                    lastFocusedView.requestFocus();
                } else {
                    RecyclerView.ViewHolder vvh = movieList.findViewHolderForAdapterPosition(0);
                    if (vvh != null) vvh.itemView.requestFocus();
                }
            } else if (leftLayout.hasFocus()) {
                leftLayout.setFocusable(true);
                leftLayout.requestFocus();
            } else if (selectedLeftItem != null) {
                selectedLeftItem.setFocusable(true);
                selectedLeftItem.requestFocus();
            }

            if (selectedLeftItem != null)
                selectedLeftItem
                        .setBackgroundResource(R.mipmap.yue_left_item_focus);
        }
    }

    private void showTitle() {
        if (vodType != null) {
            typeTitleText.setText(vodType.getTitle());
        }
    }

    /*
     * Reset all category. filter.
     */
    private void resetFilter() {
        if (areaList.getAdapter() != null) {
            ((FilterAdapter) areaList.getAdapter()).setSelectedPosition(-1);
        }
        if (typeList.getAdapter() != null) {
            ((FilterAdapter) typeList.getAdapter()).setSelectedPosition(-1);
        }
        if (yearList.getAdapter() != null) {
            ((FilterAdapter) yearList.getAdapter()).setSelectedPosition(-1);
        }
        vodItems.clear();
        pageIndex = 1;
        focusedPosition = -1;
        typeId = null;
        yearId = null;
        areaId = null;
        resetTotals();
        loadVods(currentPosition);
    }

    /**
     * Has three outcomes: child categories shown as pseudo albums, stored albums shown in
     * descending sequence order, or, if the section is missing or not ready, a poll started with
     * loading left true. A negative position does nothing except make the search tab focusable.
     */
    protected void loadVods(int position) {
        searchLayout.setFocusable(true);
        if (position >= 0) {
            loading = true;
            showLoading();
            List<Category> list = dao
                    .findCategoriesByParentId(currentCategoryId);
            if (list != null && list.size() > 0) {
                // sub categories are shown as items that open a category page
                List<Album> childAlbs = new ArrayList<Album>();
                for (int i = 0; i < list.size(); i++) {
                    Album childAlb = new Album();
                    childAlb.setRatedStars((float) 0.0);
                    if (language.equals("zh")) {
                        childAlb.setTitle(list.get(i).getTitle());
                    } else {
                        childAlb.setTitle(list.get(i).getSubtitle());
                    }
                    childAlb.setSeriesReference(list.get(i).getSeriesReference());
                    childAlb.setCategoryId(list.get(i).getCategoryId());
                    childAlb.setMediaType("cate");
                    childAlbs.add(childAlb);
                }
                if (childAlbs != null) {
                    showVods(childAlbs);
                }
                hideLoading();
                loading = false;
            } else {
                EpgDownload epgDown = dao.findSectionByCategoryId(currentCategoryId);
                // A missing section or one with status <= 0 hands over to pollTask; loading stays
                // true until the poll finds it ready, so RIGHT presses are ignored meanwhile.
                if (epgDown == null || epgDown.status <= 0) {
                    handler.post(pollTask);
                    showLoading();
                    return;
                } else {
                    List<Album> albums = dao
                            .findAlbumsByCategoryLike(currentCategoryId);
                    Collections.sort(albums, new Comparator<Album>() {
                        public int compare(Album o1, Album o2) {
                            return compareAlbums(o1, o2);
                        }

                        public int compareAlbums(Album alb1, Album alb2) {
                            int pri1 = alb1.getSequence();
                            int pri2 = alb2.getSequence();

                            if (pri1 > pri2) {
                                return -1;
                            } else if (pri1 == pri2) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });
                    if (albums != null) {
                        showVods(albums);
                    }
                    hideLoading();
                    loading = false;
                }
            }

        }
    }

    /**
     * Empties the adapter's list right away so old results disappear while the presenter works;
     * the dialog is closed by onFilterContentLoaded or onFilterContentError.
     */
    protected void requestFilter(String areaId, String typeId, String yearId) {
        showLoading();
        if (vodAdapter != null) {
            vodAdapter.movies.clear();
            vodAdapter.notifyDataSetChanged();
        }
        filterPresenter.filterContent(areaId, typeId, yearId);
    }


    /**
     * Prefers the last focused grid item and otherwise uses position 0; if that position is not
     * laid out, focus does not move.
     */
    private void focusFirstItem() {
        if (lastFocusedView != null) {
            lastFocusedView.requestFocus();
        } else {
            RecyclerView.ViewHolder vvh = movieList.findViewHolderForAdapterPosition(0);
            if (vvh != null) vvh.itemView.requestFocus();
        }
    }

    /**
     * Runs only when focusRestoreCount is positive and focusRestoreEnabled is true.
     */
    private void restoreFocus() {
        if (focusRestoreCount > 0 && focusRestoreEnabled) {
            focusFirstItem();
        }
    }


    private void readIntent() {
        vodType = (GetColumnsResultData) getIntent().getSerializableExtra(
                "VOD_TYPE");
    }

    protected void showLoading() {
        AppUtils
                .showProgressDialog(this, R.string.str_data_loading);
    }

    protected void hideLoading() {
        AppUtils.dismissProgressDialog();
    }

    /**
     * An empty string leaves the old subtitle in place; str must not be null.
     */
    private void setSubtitle(String str) {
        if (!str.isEmpty()) {
            subtitleText.setText("/" + str);
        }
    }

    /**
     * Requires one or more ASCII digits, so "", "+5" and "1.5" all fail.
     */
    private boolean isNumeric(String str) {
        return str.matches("[0-9]+");
    }

    /**
     * Together with isNumeric, this limits input to at most 9999, so Integer.valueOf in the
     * confirm handler cannot overflow.
     */
    private boolean isPageTooLong(String str) {
        return str.length() > 4;
    }

    /**
     * Positions at or past vodItems.size() are ignored. "cate" items open a new instance of this
     * activity on that category; other items open the details screen with their movie and category
     * ids.
     */
    private void openItem(int position) {
        if (vodItems != null && position < vodItems.size()) {
            if (vodItems.get(position).getMediaType().equals("cate")) {
                GetColumnsResultData cat = new GetColumnsResultData();
                cat.setCategory_id(vodItems.get(position).getCategoryId());
                cat.setTitle(vodItems.get(position).getTitle());
                Intent intent = new Intent();
                intent.putExtra("VOD_TYPE",
                        cat);
                intent.setClass(NewVodTypeActivity.this,
                        NewVodTypeActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(NewVodTypeActivity.this, YueVodDetailsActivity.class);
                intent.putExtra("movie_id", vodItems.get(position).getMovieId());
                intent.putExtra("category_id", vodItems.get(position).getCategoryId());
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }

    }

    private void clearLeftBackground() {
        if (selectedLeftItem != null) {
            selectedLeftItem
                    .setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * Sends D-pad keys between the left menu, tabs, grid, page box and filter lists using focused
     * view ids and grid tags. Returning true consumes a key, while break or fall-through ends in
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View currentFocus = getCurrentFocus();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                AppLog.debug(TAG, "KEYCODE_DPAD_LEFT");
                if (menuLayout.getVisibility() == View.VISIBLE) {

                    // Inside the filter menu, LEFT steps from the area list to the year list and
                    // from the year list to the type list, each to its first item if it has been
                    // laid out.
                    if (currentFocus != null && currentFocus.getId() == R.id.new_filter_item_bg) {
                        ViewGroup vg = (ViewGroup) currentFocus.getParent();
                        AppLog.debug(TAG, "parent=" + vg);
                        if (vg.getId() == R.id.new_filter_list_area) {

                            RecyclerView.ViewHolder vvh = yearList.findViewHolderForAdapterPosition(0);
                            if (vvh != null) {
                                vvh.itemView.requestFocus();
                                return true;
                            }
                        } else if (vg.getId() == R.id.new_filter_list_year) {
                            RecyclerView.ViewHolder vvh = typeList.findViewHolderForAdapterPosition(0);
                            if (vvh != null) {
                                vvh.itemView.requestFocus();
                                return true;
                            }
                        }
                    }
                    break;
                } else {
                    if (menuLayout.getVisibility() == View.VISIBLE) {
                        break;
                    }

                    if (currentFocus != null
                            && currentFocus.getId() == R.id.yue_details_item_rv) {
                        // Only the left grid column (tag % 5 == 0, for example 0, 5, 10) jumps to
                        // the selected left item; LEFT from other columns moves within the grid by
                        // default.
                        int num = (int) currentFocus.getTag();
                        if (num % 5 == 0) {
                            if (selectedLeftItem != null) {
                                selectedLeftItem.setFocusable(true);
                                selectedLeftItem.requestFocus();
                                return true;
                            }
                        } else {
                            break;
                        }
                    } else {
                        // LEFT from the page box takes focus away from the box and makes it
                        // unfocusable before focus returns to the left menu.
                        if (pageInput.hasFocus()) {
                            blurPageInput();

                        }
                    }
                    AppLog.debug(TAG, "KEYCODE_DPAD_LEFT tv_Lofcus_v="
                            + selectedLeftItem);
                    // Focus goes back to the remembered left item, which is made focusable again
                    // because toggleFilterMenu can turn that off.
                    if (selectedLeftItem != null) {
                        selectedLeftItem.setFocusable(true);
                        selectedLeftItem.requestFocus();

                        return true;
                    }
                }

            }
            // RIGHT is ignored while a load is in progress, moves the cursor normally inside the
            // page box, and from a left item jumps into the grid.
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (loading)
                    return true;
                AppLog.debug(TAG, "KEYCODE_DPAD_RIGHT v=" + currentFocus);
                if(pageInput.hasFocus()){
                    return super.onKeyDown(keyCode, event);
                }
                if (menuLayout.getVisibility() != View.VISIBLE && currentFocus != null
                        && currentFocus.getId() == R.id.all_page_left_item_bg) {
                    blurPageInput();
                    clearLeftBackground();
                    focusFirstItem();
                    return true;
                }

                if (currentFocus != null
                        && currentFocus.getId() == R.id.yue_details_item_rv) {
                    int num = (int) currentFocus.getTag();
                    // Tags 9, 19, 29 and so on are the last cell of a page, so RIGHT from them
                    // scrolls the grid on by a page and advances the page label, up to the last
                    // page.
                    if (num < vodItems.size() && (num + 1) % 10 == 0) {
                        if (pageIndex < pageCount) {
                            int height = (int) DisplayUtil.scaleHeight(882);
                            movieList.scrollBy(0, height);
                            pageIndex++;
                            pageText.setText(pageIndex + "/" + pageCount + getResources().getString(R.string.page));
                        }
                    }
                } else if (currentFocus != null && currentFocus.getId() == R.id.new_filter_item_bg) {
                    ViewGroup vg = (ViewGroup) currentFocus.getParent();
                    AppLog.debug(TAG, "parent=" + vg);
                    if (vg.getId() == R.id.new_filter_list_type) {
                        RecyclerView.ViewHolder vvh = yearList.findViewHolderForAdapterPosition(0);
                        if (vvh != null) {
                            vvh.itemView.requestFocus();
                            return true;
                        }
                    } else if (vg.getId() == R.id.new_filter_list_year) {
                        RecyclerView.ViewHolder vvh = areaList.findViewHolderForAdapterPosition(0);
                        if (vvh != null) {
                            vvh.itemView.requestFocus();
                            return true;
                        }
                    }
                }
                break;
            }
            // DOWN is left to the filter lists while the menu is open. In the grid, DOWN from a
            // page's second row scrolls forward when more items exist; for example, on page 2 with
            // 23 items, 2 * 10 < 23 moves to page 3.
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    break;
                }

                if (currentFocus != null
                        && currentFocus.getId() == R.id.yue_details_item_rv) {
                    int num = (int) currentFocus.getTag();

                    if (num < vodItems.size() && num >= 5
                            && num % 10 > 4) {
                        if (pageIndex < vodItems.size() && pageIndex * 10 < vodItems.size()) {
                            int height = (int) DisplayUtil.scaleHeight(882);
                            movieList.scrollBy(0, height);
                            pageIndex++;
                            pageText.setText(pageIndex + "/" + pageCount + getResources().getString(R.string.page));
                        }
                    }
                } else if (pageInput.hasFocus()) {

                    if (lastFocusedView != null) {
                        lastFocusedView.requestFocus();
                        return true;

                    } else {
                        RecyclerView.ViewHolder vvh = movieList.findViewHolderForAdapterPosition(0);
                        if (vvh != null) {
                            vvh.itemView.requestFocus();
                            return true;
                        }
                    }

                } else if (currentFocus != null && currentFocus.getId() == R.id.all_page_left_item_bg) {

                    lastFocusedView = null;
                } else if (filterLayout.isFocused()) {
                    RecyclerView.ViewHolder vvh = leftItemList.findViewHolderForAdapterPosition(0);
                    if (vvh != null) {
                        vvh.itemView.requestFocus();
                        return true;
                    }
                } else if (currentFocus != null && currentFocus.getId() == R.id.yue_movie_list_search_re) {
                    filterLayout.requestFocus();
                    return true;
                }
                AppLog.debug(TAG, "KEYCODE_DPAD_DOWN input_page.hasFocus()="
                        + pageInput.hasFocus());
                break;
            }
            // UP from the top row of the first page (tags 0 to 4) goes to the page box. UP from
            // the first row of a later page (for example tag 12) scrolls back one page.
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    break;
                }

                if (currentFocus != null
                        && currentFocus.getId() == R.id.yue_details_item_rv) {
                    int num = (int) currentFocus.getTag();
                    AppLog.debug(TAG, "KEYCODE_DPAD_UP pos=" + num);
                    if (num < 5) {
                        focusPageInput();
                        return true;
                    } else if ((num >= 5) && (num % 10) < 5) {
                        if (pageIndex > 0) {
                            int height = (int) DisplayUtil.scaleHeight(882);
                            movieList.scrollBy(0, -height);
                            pageIndex--;
                            pageText.setText(pageIndex + "/" + pageCount + getResources().getString(R.string.page));
                        }
                    }
                } else if (currentFocus != null && currentFocus.getId() == R.id.all_page_left_item_bg) {
                    lastFocusedView = null;
                } else if (currentFocus != null && currentFocus.getId() == R.id.yue_movie_list_filter_re) {
                    // The search tab is made focusable first, because focusing a left item turns
                    // its focusability off.
                    searchLayout.setFocusable(true);
                    searchLayout.requestFocus();
                    return true;
                }
                AppLog.debug(TAG, "KEYCODE_DPAD_UP");
            }

            break;
            // MENU refreshes the filter lists and opens or closes the menu; closing restores focus
            // as toggleFilterMenu describes.
            case KeyEvent.KEYCODE_MENU: {
                initFilterAdapters();
                toggleFilterMenu();
                break;
            }
            // With the menu open, BACK hides it and makes the left menu focusable again without
            // moving focus. Otherwise it closes the screen with a fade.
            case KeyEvent.KEYCODE_BACK: {

                AppLog.debug(TAG, "KeyEvent.KEYCODE_BACK menulayout.getVisibility()=" + menuLayout.getVisibility());
                // if menu visible, press back to hide filter menu
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    menuLayout.clearFocus();
                    menuLayout.setVisibility(View.GONE);
                    leftLayout.setFocusable(true);
                    selectedLeftItem.setFocusable(true);
                    handler.sendEmptyMessageDelayed(REUQEST_FILTER_LIST, 0);
                    return true;
                } else {
                    finish();
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                }
                break;
            }
            // While the filter menu is open, all other keys are swallowed; otherwise they go to
            // digit handling and then to default handling.
            default:
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    return true;
                }

                handleDigitKey(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each digit key appends to pageInputBuffer, focuses the page box if needed and shows the
     * buffer. Pressing 1 then 2 shows "12", and clicking the box then asks jumpToPage for page 12.
     * DEL removes the last digit from the buffer.
     */
    private void handleDigitKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                if (pageInputBuffer != null && pageInputBuffer.length() > 0) {
                    //delete last digit
                    pageInputBuffer.deleteCharAt(pageInputBuffer.length() - 1);
                }
                break;
            case KeyEvent.KEYCODE_0:
                pageInputBuffer.append("0");
                focusPageInputIfNeeded();
                showPageInput(pageInputBuffer);
                break;
            case KeyEvent.KEYCODE_1:
                if (menuLayout.getVisibility() != View.VISIBLE) {
                    pageInputBuffer.append("1");
                    focusPageInputIfNeeded();
                    showPageInput(pageInputBuffer);
                }
                break;
            case KeyEvent.KEYCODE_2:
                pageInputBuffer.append("2");
                focusPageInputIfNeeded();
                showPageInput(pageInputBuffer);
                break;
            case KeyEvent.KEYCODE_3:
                pageInputBuffer.append("3");
                focusPageInputIfNeeded();
                showPageInput(pageInputBuffer);
                break;
            case KeyEvent.KEYCODE_4:
                pageInputBuffer.append("4");
                focusPageInputIfNeeded();
                showPageInput(pageInputBuffer);
                break;
            case KeyEvent.KEYCODE_5:
                pageInputBuffer.append("5");
                focusPageInputIfNeeded();
                showPageInput(pageInputBuffer);
                break;
            case KeyEvent.KEYCODE_6:
                pageInputBuffer.append("6");
                focusPageInputIfNeeded();
                showPageInput(pageInputBuffer);
                break;
            case KeyEvent.KEYCODE_7:
                pageInputBuffer.append("7");
                focusPageInputIfNeeded();
                showPageInput(pageInputBuffer);
                break;
            case KeyEvent.KEYCODE_8:
                pageInputBuffer.append("8");
                focusPageInputIfNeeded();
                showPageInput(pageInputBuffer);
                break;
            case KeyEvent.KEYCODE_9:
                pageInputBuffer.append("9");
                focusPageInputIfNeeded();
                showPageInput(pageInputBuffer);
                break;
        }

    }

    /**
     * Puts the cursor after the last digit so the next digit appears to be typed at the end.
     */
    private void showPageInput(StringBuilder buffer) {
        if (buffer.toString() != null && buffer.toString().length() > 0) {
            pageInput.setText(buffer.toString());
        } else {
            pageInput.setText("");
        }
        pageInput.setSelection(pageInput.getText().length());
        AppLog.info(TAG, "selePage_keycode = " + buffer.toString());
    }

    /**
     * The first digit of an entry moves focus to the page box and removes the left menu highlight.
     */
    private void focusPageInputIfNeeded() {
        if (!pageInput.hasFocus()) {
            focusPageInput();
            clearLeftBackground();
        }
    }

    /**
     * Scrolls the movie grid to the chosen page and focuses its first visible item.
     */
    private void jumpToPage(int selectPage) {
        AppLog.info(TAG, "selePage = " + selectPage + "pageindex=" + pageIndex);
        if (selectPage > 0 && selectPage <= pageCount) {
            if (selectPage > pageIndex) {
                int height = (int) DisplayUtil.scaleHeight(896);
                movieList.scrollBy(0, height * (selectPage - pageIndex));
                pageIndex = selectPage;
                pageText.setText(pageIndex + "/" + pageCount + getResources().getString(R.string.page));
                RecyclerView.LayoutManager gridLM = movieList.getLayoutManager();
                if (gridLM instanceof GridLayoutManager) {
                    int last = ((GridLayoutManager) gridLM).findLastVisibleItemPosition();
                    int first = ((GridLayoutManager) gridLM).findFirstVisibleItemPosition();
                    AppLog.info(TAG, "right first=" + first + " last=" + last);
                    if (first > -1) {
                        RecyclerView.ViewHolder vvh = movieList.findViewHolderForAdapterPosition(first);
                        if (vvh != null) vvh.itemView.requestFocus();
                    }
                }
            } else if (selectPage <= pageIndex) {
                int height = (int) DisplayUtil.scaleHeight(896);
                movieList.scrollBy(0, height * (selectPage - pageIndex));
                pageIndex = selectPage;
                pageText.setText(pageIndex + "/" + pageCount + getResources().getString(R.string.page));
                RecyclerView.LayoutManager gridLM = movieList.getLayoutManager();
                if (gridLM instanceof GridLayoutManager) {
                    int last = ((GridLayoutManager) gridLM).findLastVisibleItemPosition();
                    int first = ((GridLayoutManager) gridLM).findFirstVisibleItemPosition();
                    AppLog.info(TAG, "right first=" + first + " last=" + last);
                    if (first > -1) {
                        RecyclerView.ViewHolder vvh = movieList.findViewHolderForAdapterPosition(first);
                        if (vvh != null) vvh.itemView.requestFocus();
                    }
                }
            }
        } else {
            AppUtils.showToast(this, getString(R.string.selete_page_error_hint), R.mipmap.toast_smile);
        }
    }

    /**
     * The list object is kept and only emptied, because the grid adapter was built around the same
     * vodItems instance.
     */
    private void clearVods() {
        vodItems.clear();
        if (vodAdapter != null) {
            vodAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On API 10 and below, the input type is set to none. On newer versions, two method names are
     * tried by reflection in separate try blocks, so a missing method does not stop the other
     * attempt, and failures are ignored.
     */
    public void disableSoftKeyboard(EditText editText) {
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            try {
                Method method = cls.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
            }

            try {
                Method method = cls.getMethod("setSoftInputShownOnFocus",
                        boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows zero items and a blank page label while new content is loading.
     */
    private void resetTotals() {
        pageText.setText("");
        totalNumText.setText(getResources().getString(R.string.total_movelist_number) + 0
                + getResources().getString(R.string.total_movelist_numset));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Animation setting
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * All pending handler work (polls and focus retries) is removed so none runs after destroy.
     * vodItems becomes null here, and showVods and openItem check for that.
     */
    @Override
    protected void onDestroy() {
        releaseVods();
        hideLoading();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        System.gc();
    }

    /**
     * Sets the list to null after clearing it; showVods and openItem both check for null before
     * using vodItems.
     */
    private void releaseVods() {
        if (vodItems != null) {
            vodItems.clear();
            vodItems = null;
        }
    }

    /**
     * Clicking any filter list item applies the filter at once, the same as the search button; the
     * reset button reloads without a filter.
     */
    @Override
    public void onClick(View v) {
        AppLog.debug(TAG, "onClick v=" + v);
        if (v == filterResetButton) {
            resetFilter();
        } else if (v == filterSearchButton) {
            applyFilter();
        } else if (v.getId() == R.id.new_filter_item_bg) {
            applyFilter();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        AppLog.info(TAG, "level=" + level);
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * If vodItems already holds items, the new list is appended and pageCount and the totals stay
     * as they were. Otherwise the list becomes vodItems and pageCount, the totals and a new
     * adapter are set from it. A null or empty fresh list resets the screen and shows a toast.
     */
    public void showVods(List<Album> list) {
        if (vodItems != null && vodItems.size() > 0) {
            // Pagination
            if (list != null && list.size() > 0) {
                vodItems.addAll(list);
                list.clear();
                if (vodAdapter != null) {
                    vodAdapter.notifyDataSetChanged();
                } else {
                    // pad is the number of empty cells needed to fill the last page; 23 items give
                    // mod 3 and pad 7, and 20 items give pad 0.
                    int mod = vodItems.size() % 10;
                    int pad = 0;
                    if (mod != 0) {
                        pad = 10 - mod;
                    }

                    vodAdapter = new MovieTypeDetailsAdapter(this,
                            (ArrayList<Album>) vodItems, "vod",
                            pad);
                    vodAdapter.setClickListener(vodItemClickListener);
                    vodAdapter.setFocusListener(itemFocusListener);
                    movieList.setAdapter(vodAdapter);
                }
            }
            restoreFocus();
            return;
        }

        if (list != null) {
            // Rounds up to whole pages: 20 items give 2 pages and 23 give 3.
            if (list.size() % 10 == 0) {
                pageCount = list.size() / 10;
            } else {
                pageCount = list.size() / 10 + 1;
            }
            pageText.setText(pageIndex + "/" + pageCount + getResources().getString(R.string.page));
            totalNumText.setText(getResources().getString(R.string.total_movelist_number) + list.size()
                    + getResources().getString(R.string.total_movelist_numset));
        }

        if (list != null && list.size() > 0) {
            // The caller's list becomes vodItems and belongs to the grid from here on; it must be
            // an ArrayList, or the cast below throws ClassCastException.
            vodItems = list;
            int mod = vodItems.size() % 10;
            int pad = 0;
            if (mod != 0) {
                pad = 10 - mod;
            }
            vodAdapter = new MovieTypeDetailsAdapter(this,
                    (ArrayList<Album>) vodItems, "vod",
                    pad);
            vodAdapter.setClickListener(vodItemClickListener);
            vodAdapter.setFocusListener(itemFocusListener);
            movieList.setAdapter(vodAdapter);
        } else {
            // With no results, paging and the adapter's list are reset and a toast tells the user
            // nothing was found.
            pageIndex = 1;
            if (vodAdapter != null && vodAdapter.movies != null) {
                vodAdapter.movies.clear();
                vodAdapter.notifyDataSetChanged();
            }
            resetTotals();
            AppUtils.showToast(this, getResources().getString(R.string.search_result_hint), R.mipmap.toast_err);
        }

    }

    private void onPageSelected(int position) {

    }

    /**
     * Only a non-empty album list reaches showVods; an empty result leaves the grid as
     * requestFilter cleared it and just closes the dialog.
     */
    @Override
    public void onFilterContentLoaded(FilterContentResult result, String msg) {
        AppLog.debug(TAG, "getFilterContentSuc...");

        if (result != null && result.getAlbumList() != null
                && result.getAlbumList().size() > 0) {
            showVods(result.getAlbumList());
        }
        hideLoading();
    }

    /**
     * On failure, only the dialog is closed, and the grid stays empty from requestFilter.
     */
    @Override
    public void onFilterContentError(String msg) {
        AppLog.debug(TAG, "getFilterContentFail...");
        hideLoading();
    }

    @Override
    public void onColumnsLoaded(GetColumnsResult result, int what) {

    }

    /**
     * Closes the loading dialog so the screen does not stay blocked after a failed column request.
     */
    @Override
    public void onColumnsError(String msg, int what) {
        hideLoading();
    }
}
