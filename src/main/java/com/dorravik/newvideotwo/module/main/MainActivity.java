/*
 * Main home screen: a horizontal row of six entries above a one-fragment pager, fed by a request
 * for the "movie" column tree. onCreate connects the consumer with the shared handler, clears
 * stored categories, builds the views and sends the first request. onColumnsLoaded sorts and
 * stores the result, fills columns and posts loadColumnsRunnable, which starts background sync
 * tasks per top-level column; onColumnsError retries after one second. The same handler runs the
 * two-press exit window, the floating notice and the initial focus retry, and keys other than BACK
 * are ignored until dataReady is set.
 */
package com.dorravik.newvideotwo.module.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.adapter.FragAdapter;
import com.dorravik.newvideotwo.adapter.YueIndexAdapter;
import com.dorravik.newvideotwo.base.BaseActivity;
import com.dorravik.newvideotwo.db.Category;
import com.dorravik.newvideotwo.db.EpgDownload;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.model.MediaTag;
import com.dorravik.newvideotwo.module.category.NewVodTypeActivity;
import com.dorravik.newvideotwo.module.home.HomeFragment;
import com.dorravik.newvideotwo.module.setting.SettingActivity;
import com.dorravik.newvideotwo.mvp.beanResult.GetColumnsResult;
import com.dorravik.newvideotwo.mvp.beanResult.GetColumnsResultData;
import com.dorravik.newvideotwo.mvp.presenter.GetColumnsPresenter;
import com.dorravik.newvideotwo.mvp.view.GetColumnsView;
import com.dorravik.newvideotwo.util.AppUtils;
import com.dorravik.newvideotwo.util.DisplayUtil;
import com.dorravik.newvideotwo.view.DigitalClockEx;
import com.dorravik.newvideotwo.view.RightSpacingDecoration;
import com.dorravik.res.floatview.FloatNoticeView;
import com.dorravik.res.rabbit.RabbitConsumer;
import com.dorravik.wonderfulyueplus.R;
import com.branenor.codec.DesUtils;
import com.branenor.ukingmodule.ukingjnic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnFocusChangeListener, GetColumnsView {

    private static final String TAG = "MainActivity";
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private FragAdapter pagerAdapter;
    private HomeFragment homeFragment = null;
    private RecyclerView homeItemList = null;
    /**
     * Entry order matters: the click handler maps position 1 to movie, 2 to series, 3 to variety,
     * 4 to cartoon and the last position to settings.
     */
    List<MediaTag> categoryItems = new ArrayList<MediaTag>();
    private YueIndexAdapter itemAdapter = null;
    private GetColumnsPresenter columnsPresenter = null;
    /**
     * Gates onKeyDown; set after a successful load or on error, so keys are ignored until the
     * first reply arrives.
     */
    private boolean dataReady = false;
    private DigitalClockEx clockView;
    /**
     * Depth-1 "movie" columns, appended on each successful load; read by the click handler and
     * loadColumnsRunnable.
     */
    List<GetColumnsResultData> columns = new ArrayList<GetColumnsResultData>();
    private VodDao database = new VodDao();
    /**
     * Most recently focused index-row item, restored when UP is pressed on one of the recommend
     * views.
     */
    private View lastFocusedView = null;
    private RabbitConsumer rabbitConsumer = null;
    private TextView versionText;
    /**
     * True for two seconds after the first BACK press; a second BACK in that window finishes the
     * activity.
     */
    private boolean exitPending = false;
    private FloatNoticeView noticeView = null;
    /**
     * Each CategorySyncTask started by loadColumnsRunnable is added here.
     */
    private List<CategorySyncTask> pendingTasks = new ArrayList<CategorySyncTask>();
    /**
     * Replaced on each run of loadColumnsRunnable, so it refers only to the latest "today" task.
     */
    RangeSyncTask columnLoadTask = null;
    /**
     * Retry path, posted by onColumnsError to repeat the original request.
     */
    private Runnable loadMovieRunnable = new Runnable()
    {
        public void run()
        {
            columnsPresenter.requestColumn("movie", false);
        }
    };
    /**
     * Runs on handler, which is bound to the main looper, so the database reads below happen on
     * the UI thread. Only the sync itself runs on the pool.
     */
    private Runnable loadColumnsRunnable = new Runnable()
    {
        public void run()
        {
            // Nothing is synced while columns is empty, and the "today" task below is inside this
            // branch too, so it starts only once columns exist.
            if ((columns != null) && (columns.size() > 0)) {
                for (int i2 = 0; i2 < columns.size(); i2++)
                {
                    // Child categories are the rows saved by onColumnsLoaded with this column as
                    // parent; a column without children starts no task.
                    List<Category> listCategory = database.findCategoriesByParentId(columns.get(i2).getCategory_id());
                    if ((listCategory != null) && (listCategory.size() > 0))
                    {
                        List<SyncRecord> tasks = new ArrayList<SyncRecord>();
                        for (int i3 = 0; i3 < listCategory.size(); i3++)
                        {
                            SyncRecord record = new SyncRecord();
                            record.state = 0;
                            record.categoryId = listCategory.get(i3).getCategoryId();
                            record.name = listCategory.get(i3).getTitle();
                            // An existing section is reset to status 0 and saved back, and its
                            // updateDate becomes the point the sync resumes from.
                            EpgDownload section = database.findSectionByCategoryId(record.categoryId);
                            if (section != null)
                            {
                                section.status = 0;
                                if (section.updateDate != null) {
                                    record.lastSyncTime = new String(section.updateDate);
                                } else {
                                    // With no stored date the sync starts from the epoch string,
                                    // the same as a brand-new section.
                                    record.lastSyncTime = "1970-01-01T00:00:00";
                                }
                                // Both times start equal; the sync task can then move lastSyncTime
                                // forward while previousSyncTime keeps the starting point.
                                record.previousSyncTime = record.lastSyncTime;
                                database.saveSection(section);
                            } else {
                                // A missing section row is created with status 0, so the category
                                // has a stored section from now on.
                                EpgDownload bean = new EpgDownload();
                                bean.categoryId = record.categoryId;
                                bean.status = 0;
                                database.saveSection(bean);
                                record.lastSyncTime = "1970-01-01T00:00:00";
                                record.previousSyncTime = record.lastSyncTime;
                            }
                            tasks.add(record);
                        }
                        // One task per top-level column carries all of its child records, and the
                        // tasks run in parallel on the shared pool.
                        CategorySyncTask task = new CategorySyncTask();
                        // The list is wrapped in a one-element array because AsyncTask takes its
                        // parameters as varargs.
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new List[]{tasks});
                        pendingTasks.add(task);
                    }
                }
                // one extra task for the "today" listing
                List<SyncRecord> tasks = new ArrayList<SyncRecord>();
                SyncRecord record = new SyncRecord();
                record.state = 0;
                // The "today" record has an empty category id instead of a real one.
                record.categoryId = "";
                record.name = "today";
                record.lastSyncTime = "1970-01-01T00:00:00";
                record.previousSyncTime = record.lastSyncTime;
                tasks.add(record);
                columnLoadTask = new RangeSyncTask();
                columnLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new List[]{tasks});
            }
        }
    };
    private Runnable focusRunnable = new Runnable()
    {
        public void run()
        {
            // Children of the RecyclerView exist only after it has laid out, so this retries every
            // second until the first item is present and visible, then focuses it.
            if (homeItemList.getChildAt(0) != null && homeItemList.getChildAt(0).getVisibility() == View.VISIBLE)
            {
                AppLog.d(TAG, "handleMessage requestFocus");
                homeItemList.getChildAt(0).requestFocus();
            }
            else
            {
                AppLog.d(TAG, "handleMessage FIRSTFOCUS again");
                handler.postDelayed(focusRunnable, 1000L);
            }
        }
    };
    private Runnable hideLoadingRunnable = new Runnable()
    {
        public void run()
        {
            hideLoading();
            // Hides the progress dialog and unlocks key handling in one step.
            dataReady = true;
        }
    };
    private Runnable dismissPopupRunnable = new Runnable()
    {
        public void run()
        {
            if (noticeView != null) {
                noticeView.dismiss();
                // Nulling the view makes the next notice build a fresh FloatNoticeView.
                noticeView = null;
            }
        }
    };
    /**
     * Created during field initialisation on the main thread, so the callback runs on the main
     * looper.
     */
    private Handler handler = new Handler(new Handler.Callback()
    {
        public boolean handleMessage(Message msg) {
            int i = msg.what;
            if (i == 1) {
                // the back-press window has expired
                exitPending = false;
            } else {
                // 200-202 show a floating notice, 203 hides it after a delay
                switch (i) {
                    default:
                        return false;
                    case 200:
                    case 201:
                    case 202:
                        // A pending dismissal from an earlier 203 is cancelled so it cannot close
                        // this new notice.
                        handler.removeCallbacks(dismissPopupRunnable);
                        String text = (String) msg.obj;
                        AppLog.i(TAG, ">>>>>>>>>>>>>>>>>msg=" + text);
                        if (text != null) {
                            // One notice view is reused: later messages only replace its text.
                            if (noticeView == null) {
                                noticeView = new FloatNoticeView(MainActivity.this, text);
                            }
                            noticeView.setText(text);
                        }
                        // Returning false lets the Handler's own handleMessage run, which does
                        // nothing because it is not overridden.
                        return false;
                    case 203:
                        // The notice stays up for five seconds unless a 200-202 message arrives
                        // first and cancels the dismissal.
                        handler.postDelayed(dismissPopupRunnable, 5000L);
                        return false;
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.yue_main_activity);
        // The consumer is connected before any view exists and receives the handler, the package
        // name and the decrypted uid.
        rabbitConsumer = new RabbitConsumer();
        // The stored uid is DES-decrypted with the key WelcomeActivity encrypted it with before
        // being passed to the consumer.
        String encryptedId = DesUtils.decrypt(NewDTVApp.getInstance().prefs.getString("uid", ""), "YOUR_KEY");
        rabbitConsumer.connect(this, handler, getPackageName(), encryptedId);
        // The flag defaults to true, so albums are deleted only on the first launch, after which
        // false is written synchronously with commit.
        if (NewDTVApp.getInstance().prefs.getBoolean("categorys", true)) {
            database.deleteAllAlbums();
            NewDTVApp.getInstance().prefs.edit().putBoolean("categorys", false).commit();
        }
        database.migrateLegacyDb();
        database.deleteAllCategories();
        initView();
        loadInitialData();
        database.deleteAllCategories();
    }

    /**
     * Shows the progress dialog and sends the request; the activity is the presenter's view, so
     * the reply arrives in onColumnsLoaded or onColumnsError.
     */
    private void loadInitialData() {
        this.showLoading();
        this.columnsPresenter = new GetColumnsPresenter(this);
        this.columnsPresenter.requestColumn("movie", false);
    }

    /**
     * Teardown order: clear lists, cancel the presenter so no reply lands afterwards, dismiss the
     * notice, drop every queued handler message and runnable (a null token matches all), release
     * the module, then end the process.
     */
    protected void onDestroy() {
        AppLog.i(TAG, "onDestroy");
        if (columns != null) {
            columns.clear();
        }
        // fragments is set in initView during onCreate.
        fragments.clear();
        categoryItems.clear();
        if (columnsPresenter != null) {
            columnsPresenter.cancel();
        }
        if (noticeView != null) {
            noticeView.dismiss();
            noticeView = null;
        }
        hideLoading();
        handler.removeCallbacksAndMessages(null);
        ukingjnic.getInstance().releaseModule(1);
        super.onDestroy();
        System.exit(0);
    }

    public void onTrimMemory(int level) {
        AppLog.i(TAG, "level=" + level);
        super.onTrimMemory(level);
        // When the UI leaves the screen, Glide's memory cache is emptied completely.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until data is ready every key except BACK is consumed and dropped.
        if (!dataReady && keyCode != KeyEvent.KEYCODE_BACK) {
            return true;
        }
        View currentFocus = this.getCurrentFocus();
        // With nothing focused the special DOWN/UP handling below cannot apply.
        if (currentFocus == null) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // DOWN on an index-row item sets its image to 128 scaled units per side, then the key
            // goes to default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (currentFocus.getId() == R.id.yue_home_index_item_bg) {
                    ImageView img = currentFocus.findViewById(R.id.yue_home_index_item_image);
                    if (img != null) {
                        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) img.getLayoutParams();
                        layoutParam.height = (int) DisplayUtil.scaleHeight(128F);
                        layoutParam.width = (int) DisplayUtil.scaleWidth(128F);
                        img.setLayoutParams(layoutParam);
                    }
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // UP from any of the four recommend views shrinks the remembered item's image back
                // to 100 scaled units and refocuses it; returning true stops default handling from
                // moving focus as well.
                if (currentFocus.getId() == R.id.relative_recomend_big || currentFocus.getId() == R.id.relative_recomend_big_vertical || currentFocus.getId() == R.id.relative_recomend_small_one || currentFocus.getId() == R.id.relative_recomend_small_two) {
                    if (lastFocusedView != null) {
                        ImageView img = lastFocusedView.findViewById(R.id.yue_home_index_item_image);
                        if (img != null) {
                            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) img.getLayoutParams();
                            layoutParam.height = (int) DisplayUtil.scaleHeight(100F);
                            layoutParam.width = (int) DisplayUtil.scaleWidth(100F);
                            img.setLayoutParams(layoutParam);
                        }
                        lastFocusedView.requestFocus();
                        return true;
                    }
                }
            }
            return super.onKeyDown(keyCode, event);
        }

        // a second back press within two seconds closes the activity
        if (exitPending) {
            this.finish();
            return true;
        }
        exitPending = true;
        Toast.makeText(getApplicationContext(), getString(R.string.press_again_to_exits), Toast.LENGTH_LONG).show();
        // Message 1 clears exitPending after 2000 ms. Example: BACK at 0 s shows the toast, BACK
        // at 1.5 s finishes, but BACK at 2.5 s only shows the toast again.
        handler.sendEmptyMessageDelayed(1, 2000L);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * findViews must run first so viewPager exists before its adapter is set; fragments is created
     * here and onDestroy clears it.
     */
    public void initView() {
        findViews();
        initLayout();
        initCategoryList();
        fragments = new ArrayList<>();
        homeFragment = new HomeFragment();
        fragments.add(homeFragment);
        pagerAdapter = new FragAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    public void findViews() {
        versionText = findViewById(R.id.yue_home_version_text);
        String packageName = getPackageName();
        try {
            if (!TextUtils.isEmpty(packageName)) {
                // The label reads app name plus " V" plus versionName; if the package lookup fails
                // the text is left unchanged.
                PackageInfo pInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                String version = pInfo.versionName;
                if (version != null) {
                    versionText.setText(getString(R.string.app_name) + " V" + version);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        clockView = findViewById(R.id.yue_home_time);
        // Sizes go through DisplayUtil scaling: the clock gets an 18-unit top margin and 20-unit
        // text.
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
        layoutParam.topMargin = (int) DisplayUtil.scaleHeight(18F);
        clockView.setLayoutParams(layoutParam);
        DisplayUtil.setScaledTextSize(clockView, 20F);

        viewPager = findViewById(R.id.pager);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager is 792 scaled units tall, offset 80 units from the top and 80 from the left.
        layoutParams.height = (int) DisplayUtil.scaleHeight(792F);
        layoutParams.topMargin = (int) DisplayUtil.scaleHeight(80F);
        layoutParams.leftMargin = (int) DisplayUtil.scaleWidth(80F);
        viewPager.setLayoutParams(layoutParams);

        homeItemList = findViewById(R.id.home_index_item_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        homeItemList.setLayoutManager(layoutManager);
        RightSpacingDecoration decoration = new RightSpacingDecoration(40);
        homeItemList.addItemDecoration(decoration);

        // setIndex stores the icon's drawable resource id; entries are added in the order the
        // click handler's positions expect.
        MediaTag cat0 = new MediaTag();
        cat0.setName(getResources().getString(R.string.home));
        cat0.setIndex(R.mipmap.yue_home_icon);
        categoryItems.add(cat0);

        MediaTag cat1 = new MediaTag();
        cat1.setName(getResources().getString(R.string.cate_Movie));
        cat1.setIndex(R.mipmap.yue_movie_icon);
        categoryItems.add(cat1);

        MediaTag cat2 = new MediaTag();
        cat2.setName(getResources().getString(R.string.cate_series));
        cat2.setIndex(R.mipmap.yue_play_icon);
        categoryItems.add(cat2);

        MediaTag cat3 = new MediaTag();
        cat3.setName(getResources().getString(R.string.cate_Variety));
        cat3.setIndex(R.mipmap.yue_zy_icon);
        categoryItems.add(cat3);

        MediaTag cat4 = new MediaTag();
        cat4.setName(getResources().getString(R.string.cate_Cartoon));
        cat4.setIndex(R.mipmap.yue_dm_icon);
        categoryItems.add(cat4);

        MediaTag cat5 = new MediaTag();
        cat5.setName(getResources().getString(R.string.index_setting));
        cat5.setIndex(R.mipmap.yue_setting_icon);
        categoryItems.add(cat5);
        itemAdapter = new YueIndexAdapter(this, categoryItems);
        itemAdapter.setFocusListener(itemFocusListener);
        itemAdapter.setClickListener(itemClickListener);
        homeItemList.setAdapter(itemAdapter);
        // Posted instead of run directly because the row has no children until after layout;
        // focusRunnable retries on its own.
        handler.post(focusRunnable);
    }

    protected void showLoading() {
        AppUtils.showProgressDialog(this, R.string.load_msg);
    }

    protected void hideLoading() {
        AppUtils.dismissProgressDialog();
    }

    private void initCategoryList() {}

    public void initLayout() {}

    /**
     * Remembers the view only when it is an index-row item; focus on any other view is ignored.
     */
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() == R.id.yue_home_index_item_bg) {
            lastFocusedView = view;
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The adapter must tag each item with its Integer position; a missing tag would fail
            // on unboxing.
            int pos = (Integer) view.getTag();
            AppLog.d(TAG, "onClick  pos=" + pos);
            // Positions 1 to size-2 open a category only after columns have loaded; before that a
            // click does nothing. With six entries, 1-4 are categories, 5 is settings and 0 does
            // nothing.
            if (pos > 0 && pos < categoryItems.size() - 1 && columns != null && columns.size() > 0) {
                switch (pos) {
                    default:
                        break;
                    case 2:
                        // A column matches when its subtitle equals the localized name or its
                        // title equals the fixed literal; the first match opens NewVodTypeActivity
                        // with that column as the "VOD_TYPE" extra, and break ends only the loop.
                        for (int n = 0; n < columns.size(); ++n) {
                            if ((columns.get(n).getSubtitle() != null && columns.get(n).getSubtitle().equals(getString(R.string.cate_series))) || columns.get(n).getTitle().equals("电视剧")) {
                                Intent intent = new Intent();
                                intent.putExtra("VOD_TYPE", columns.get(n));
                                intent.setClass(MainActivity.this, NewVodTypeActivity.class);
                                MainActivity.this.startActivity(intent);
                                break;
                            }
                        }
                        break;
                    case 3:
                        for (int n = 0; n < columns.size(); ++n) {
                            if ((columns.get(n).getSubtitle() != null && columns.get(n).getSubtitle().equals(getString(R.string.cate_Variety))) || columns.get(n).getTitle().equals("综艺")) {
                                Intent intent = new Intent();
                                intent.putExtra("VOD_TYPE", columns.get(n));
                                intent.setClass(MainActivity.this, NewVodTypeActivity.class);
                                MainActivity.this.startActivity(intent);
                                break;
                            }
                        }
                        break;
                    case 4:
                        for (int n = 0; n < columns.size(); ++n) {
                            if ((columns.get(n).getSubtitle() != null && columns.get(n).getSubtitle().equals(getString(R.string.cate_Cartoon))) || columns.get(n).getTitle().equals("动漫")) {
                                Intent intent = new Intent();
                                intent.putExtra("VOD_TYPE", columns.get(n));
                                intent.setClass(MainActivity.this, NewVodTypeActivity.class);
                                MainActivity.this.startActivity(intent);
                                break;
                            }
                        }
                        break;
                    case 1:
                        for (int n = 0; n < columns.size(); ++n) {
                            if ((columns.get(n).getSubtitle() != null && columns.get(n).getSubtitle().equals(getString(R.string.cate_Movie))) || columns.get(n).getTitle().equals("电影")) {
                                Intent intent = new Intent();
                                intent.putExtra("VOD_TYPE", columns.get(n));
                                intent.setClass(MainActivity.this, NewVodTypeActivity.class);
                                MainActivity.this.startActivity(intent);
                                break;
                            }
                        }
                        break;
                }
            } else if (pos == categoryItems.size() - 1) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, SettingActivity.class);
                MainActivity.this.startActivity(intent);
            }
        }
    };

    private View.OnFocusChangeListener itemFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // The tag is read before hasFocus is checked, so it must be set even on items that
            // only lose focus.
            int pos = (Integer) view.getTag();
            AppLog.d(TAG, "onFocusChange hasFocus=" + hasFocus + " pos=" + pos);
            if (hasFocus)
                lastFocusedView = view;
        }
    };

    @Override
    public void onColumnsLoaded(GetColumnsResult result, int index) {
        AppLog.d(TAG, "onSucceedGetColumnContents getColumnContentsResult=" + result.toString());
        if (result != null
                && result.getData() != null
                && result.getData().size() > 0) {
            // Sorts ascending by sequence, e.g. 3, 1, 2 becomes 1, 2, 3; Collections.sort is
            // stable, so equal sequences keep the server's order.
            Collections.sort(result.getData(), new Comparator() {

                public int compare(Object o1, Object o2) {
                    return compareColumns((GetColumnsResultData) o1, (GetColumnsResultData) o2);
                }

                public int compareColumns(GetColumnsResultData c1, GetColumnsResultData c2) {
                    if (c1.getSequence() > c2.getSequence())
                        return 1;
                    if (c1.getSequence() == c2.getSequence())
                        return 0;


                    return -1;
                }

            });

            for (int i = 0; i < result.getData().size(); i++) {
                GetColumnsResultData column = result.getData().get(i);
                if (column == null) {
                    continue;
                }

                // Only "movie" entries are kept; depth-1 ones also join columns, and every movie
                // entry at any depth is saved as a Category with state 1.
                if (column.getType().equals("movie")) {

                    if (column.getDepth() == 1) {
                        columns.add(column);
                    }

                    Category categoryTopItem = new Category();
                    categoryTopItem.setCategoryId(column.getCategory_id());
                    categoryTopItem.setTitle(column.getTitle());
                    categoryTopItem.setParentId(column.getParent_id());
                    categoryTopItem.setShortTitle(AppUtils.getPosterUrl(column));
                    if (column.getSubtitle() != null) {
                        categoryTopItem.setSubtitle(column.getSubtitle());
                    } else {
                        categoryTopItem.setSubtitle(column.getTitle());
                    }
                    categoryTopItem.setDepth(column.getDepth());
                    categoryTopItem.setState(1);
                    database.saveCategory(categoryTopItem);
                }
            }

            // With null or empty data none of this runs, so the dialog stays shown and keys stay
            // locked.
            dataReady = true;
            // loadColumnsRunnable is queued on the handler, so it runs after this callback
            // returns, with columns already filled.
            handler.post(loadColumnsRunnable);
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
        }
    }

    @Override
    public void onColumnsError(String errorMsg, int failedCount) {
        hideLoading();
        dataReady = true;
        handler.removeCallbacks(loadMovieRunnable);
        handler.postDelayed(loadMovieRunnable, 1000L);
    }
}
