/*
 * Shows a video's detail page on a key-driven screen. It requests the movie detail using the id
 * and category from the intent, fills in the text, poster and buttons, and then, through the
 * handler, asks for related albums once the detail has arrived. A progress dialog stays up until
 * both the detail and the related search have reported, which closeProgressDialog checks through
 * two flags. VodDao holds favourites (type 1, movie id plus "_1"), play history (type 0, plus
 * "_0") and per-episode play links that drive resume times and finished marks. Episode marks are
 * worked out on a background thread and bound to a nine-column grid on the UI thread, while the
 * shared sort preference decides list order and how the selected index is mirrored.
 */
package com.dorravik.newvideotwo.module.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorravik.newvideotwo.adapter.ItemListAdapter;
import com.dorravik.newvideotwo.base.BaseActivity;
import com.dorravik.newvideotwo.feedback.BaseFeedbackDialog;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.db.Album;
import com.dorravik.newvideotwo.db.PlayLink;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.db.WatchRecord;
import com.dorravik.newvideotwo.model.MediaEntry;
import com.dorravik.newvideotwo.util.AnimationHelper;
import com.dorravik.newvideotwo.util.AppUtils;
import com.dorravik.newvideotwo.util.DisplayUtil;
import com.dorravik.newvideotwo.util.ImageLoader;
import com.dorravik.newvideotwo.util.SortPreferences;
import com.dorravik.newvideotwo.util.StringUtils;
import com.dorravik.newvideotwo.util.ThreadPool;
import com.dorravik.newvideotwo.module.play.MoviePlayActivity;
import com.dorravik.newvideotwo.mvp.bean.MovieDetail;
import com.dorravik.newvideotwo.mvp.bean.StreamInfo;
import com.dorravik.newvideotwo.mvp.beanResult.SearchByContentResult;
import com.dorravik.newvideotwo.mvp.presenter.GetMovieDetailPresenter;
import com.dorravik.newvideotwo.mvp.presenter.SearchByContentPresenter;
import com.dorravik.newvideotwo.mvp.view.MovieDetailView;
import com.dorravik.newvideotwo.mvp.view.SearchByContentView;
import com.dorravik.newvideotwo.view.DoubleDialog;
import com.dorravik.newvideotwo.view.ExceptLastSpacingDecoration;
import com.dorravik.newvideotwo.view.FeedbackDialog;
import com.dorravik.newvideotwo.view.FocusGridLayoutManager;
import com.dorravik.newvideotwo.view.FocusLinearLayoutManager;
import com.dorravik.wonderfulyueplus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the view for both presenters. onMovieDetailLoaded and onMovieDetailError receive the
 * detail request, and onSearchByContentLoaded and onSearchByContentError receive the related-album
 * search, which only starts after a detail has loaded.
 */
public class YueVodDetailsActivity extends BaseActivity implements TextWatcher, MovieDetailView, SearchByContentView {
    private final String logTag = "VodDetailsActivity";

    long startTime;
    private Context appContext;
    private ImageView posterView;
    private TextView nameText;
    private TextView episodeDescribeText;
    private TextView aspectInfoText;
    private TextView scoreText;
    private TextView rateText;
    private TextView directorText;
    private TextView typeText;
    private TextView actorsText;
    private TextView playTimeText;
    private TextView introText;
    private TextView episodeText;
    private TextView countryText;
    private TextView collectText;

    private RelativeLayout playLayout;
    private RelativeLayout chooseLayout;
    private RelativeLayout collectLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout episodePanel;
    private RelativeLayout moreLayout;
    private RelativeLayout relateLayout;

    private RecyclerView episodeGrid;
    private RecyclerView similarRecycler;

    private ImageView favIcon;
    private View focusedView;
    private TextView sortText;

    /**
     * History record (type 0) for this movie, or null when none is stored. queryPlayHistory reads
     * it to pick the starting episode and hands it to setFilmState for the play-button label.
     */
    private WatchRecord playRecord = null;
    /**
     * Taken from the "movie_id" extra and sent with every detail request. After two failed loads
     * it is also the prefix of the stored records that get deleted.
     */
    private String movieId = "";
    /**
     * Taken from the "category_id" extra and passed unchanged with every detail request, including
     * retries.
     */
    private String categoryId = null;
    private ItemListAdapter<MediaEntry> episodeAdapter = null;
    private View lastFocusedView;

    /**
     * Episodes shown in the grid, in display order. When the sort preference is off, this is the
     * reverse of what AppUtils.buildPlayList returns. selectedIndex, the grid positions and the
     * item tags all index into this list.
     */
    private List<MediaEntry> episodes = new ArrayList<MediaEntry>();

    private ImageLoader posterLoader = new ImageLoader();

    private MovieDetail movieDetail = null;
    private String mediaType = "";
    private VodDao playRecordDao;
    private String region;
    /**
     * Set to true each time the favourite button is pressed while a detail is loaded.
     * onBackPressed returns it to the caller as "ischangescan".
     */
    private boolean scanChanged;

    /**
     * Index into episodes of the episode the play button starts. The play click turns -1 into 0,
     * and setInitPlayIndex mirrors this index when the sort order flips to off.
     */
    private int selectedIndex = 0;
    /**
     * Counts failed detail attempts across both detail callbacks. It is never reset, so it covers
     * the whole life of this screen.
     */
    private int errorCount = 0;
    /**
     * Set to true when the detail, or the related search, has finished or been given up. The
     * progress dialog is dismissed only when both flags are true, after which both are reset to
     * false.
     */
    private boolean detailLoaded = false;
    private boolean similarLoaded = false;

    private GetMovieDetailPresenter detailPresenter;
    /**
     * The only message code the handler reacts to. It starts the related-album search for the
     * loaded detail.
     */
    private static final int HR_START_LOADING = 0;
    private BaseFeedbackDialog feedbackDialog;

    /**
     * The handler is created with the activity on the main thread, so the search presenter is
     * built and called there. The message is sent after the detail view is filled, which lets the
     * related search begin only once the detail is in place.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HR_START_LOADING: {
                    // The search uses the loaded detail as its query, so without a detail there is
                    // nothing to search with.
                    if ( movieDetail == null ) return;
                    new SearchByContentPresenter(YueVodDetailsActivity.this).searchByContent(movieDetail);
                    break;
                }
            }
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // onCreate creates focusAnimator only after initView. findViews already requests focus
            // on the play button, so this listener can fire before the animator exists.
            if (focusAnimator == null) return;

            if (hasFocus) {
                // A focused button grows to 1.05 times its size, and losing focus scales it back
                // from that same factor. Both calls must use the same number, or the button would
                // not return to its original size.
                focusAnimator.scaleTo(v,1.05f);
            } else {
                focusAnimator.scaleFrom(v,1.05f);
            }

        }
    };

    private AnimationHelper focusAnimator;

    /**
     * Related albums from the last non-empty search result. The album click listener reads it to
     * open the chosen album.
     */
    private List<Album> albumList;
    private ItemListAdapter<Album> albumAdapter;

    private View.OnFocusChangeListener albumFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Remembers the last related item to get focus. A down key from the "more" button then
            // returns to it instead of the first item.
            focusedView = v;
        }
    };

    private View.OnClickListener albumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is read as the item's list position and is checked against albumList before
            // it is used.
            int position = (Integer) v.getTag();
            if (albumList == null || position>= albumList.size()) return;

            Intent intent = new Intent();
            // Opens another instance of this same detail screen for the chosen album and then
            // finishes this one. Moving through related albums therefore replaces the page instead
            // of stacking pages.
            intent.setClass(YueVodDetailsActivity.this, YueVodDetailsActivity.class);
            intent.putExtra("movie_id", albumList.get(position).getMovieId());
            intent.putExtra("category_id", albumList.get(position).getCategoryId());
            startActivity(intent);

            finish();
        }
    };

    private View.OnFocusChangeListener episodeFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (hasFocus) {
                // Focusing an episode updates the episode caption and the resume or finished hint.
                // It also remembers the view, so onResume and the down key can put focus back on
                // it.
                int focusPostion = (int) v.getTag();
                showEpisodeDescribe(focusPostion);
                showLastPlayed(focusPostion);
                lastFocusedView = v;
            }
        }
    };

    private View.OnClickListener episodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            if (episodes == null || position >= episodes.size()) return;
            // The clicked position becomes selectedIndex, so the play button afterwards starts the
            // same episode. The player receives the whole detail plus this index under "sets".
            selectedIndex = position;

            Intent intent = new Intent();
            intent.setClass(YueVodDetailsActivity.this, MoviePlayActivity.class);
            intent.putExtra("videoinfo",movieDetail);
            intent.putExtra("sets",selectedIndex);
            startActivity(intent);

        }
    };

    private View.OnKeyListener dpadKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // On the action buttons, left and right key-down events are consumed, so horizontal
            // focus never leaves them. Vertical moves are handled in onKeyDown. Key-up events and
            // every other key pass through.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            } else {
                return false;
            }

        }
    };
    /**
     * Event time of the last key that onKeyDown accepted. It is the reference for the 300 ms
     * repeat filter.
     */
    private long lastKeyTime = 0L;

    /**
     * Also returns true while the activity is finishing. In that state the back key is routed to
     * hideFeedBackDialog, which then does nothing.
     */
    private boolean isFeedBackDialogShowing() {
        AppLog.debug(logTag, "isShowFeedBackDialog in");

        if (isFinishing()) {
            return true;
        } else if (null != feedbackDialog && feedbackDialog.isShowing()) {
            AppLog.debug(logTag, "isShowFeedBackDialog out true");
            return true;
        }
        return false;
    }

    private void showFeedBackDialog() {
        AppLog.debug(logTag, "showFeedBackDialog in");
        if (!isFinishing()) {
            Locale.getDefault().getLanguage();
            // A new dialog is built on every call with the same layout. It is labelled with the
            // title when a detail is loaded, the app version code and the stored country.
            feedbackDialog = new FeedbackDialog(this, R.layout.htv_feedback_vod_en);
            if (movieDetail != null) {
                feedbackDialog.setChannelName(movieDetail.getTitle());
            }

            feedbackDialog.setAppVersion(AppUtils.getVersionCode());
            // Reads "country" from the private preferences file named here, and falls back to the
            // literal "unkown" when no country is stored.
            String countryCode = getSharedPreferences("kbipManger",MODE_PRIVATE).getString("country","unkown");
            feedbackDialog.setCountry(countryCode);

            feedbackDialog.setCanceledOnTouchOutside(true);
            feedbackDialog.setCancelable(true);
            feedbackDialog.show();
        }
        AppLog.debug(logTag, "showFeedBackDialog out");
    }

    private void hideFeedBackDialog() {
        AppLog.debug(logTag, "hideFeedBackDialog in");
        // The reference is cleared only when a showing dialog was dismissed. Otherwise the old
        // reference is kept as it is.
        if (!isFinishing() && null != feedbackDialog && feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
            feedbackDialog = null;
        }
        AppLog.debug(logTag, "hideFeedBackDialog out");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.debug(logTag, "onStop in");

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    public void onMovieDetailLoaded(MovieDetail movieDetail) {

        // Success needs both a detail and a non-null streaming list. Anything else is counted as a
        // failed attempt, like onMovieDetailError.
        if (null != movieDetail && null != movieDetail.getStreaming()) {

            AppLog.debug(logTag, "onSucceedGetMovieDetail ok");

            // Sorts the streams in place by ascending sequence. For example, sequences 3, 1, 2
            // become 1, 2, 3, and equal sequences count as equal, so their order is left to the
            // sort. AppUtils.buildPlayList later reads this ordered list.
            Collections.sort(movieDetail.getStreaming(), new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareSequence((StreamInfo) lhs, (StreamInfo) rhs);
                }

                public int compareSequence(StreamInfo lhs, StreamInfo rhs) {

                    if (lhs.getSequence() > rhs.getSequence()) {
                        return 1;
                    } else if (lhs.getSequence() == rhs.getSequence()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });

            // The field and mediaType must be set before setRequestViewData. The helpers it calls
            // (preloadView, updateSeasonInfo, queryPlayHistory) read this.movieDetail instead of
            // the argument.
            this.movieDetail = movieDetail;

            this.mediaType = movieDetail.getMedia_type();

            this.setRequestViewData(this.movieDetail);

            // Sent through the handler rather than called directly, so the related search starts
            // after this callback has returned.
            messageHandler.sendEmptyMessage(HR_START_LOADING);

            // The request has already delivered, so the presenter is cancelled before detailLoaded
            // is set and the dialog check runs.
            detailPresenter.cancel();

            detailLoaded = true;
            this.closeProgressDialog();
        } else {

            AppLog.debug(logTag,"onSucceedGetMovieDetail mErrCount="+errorCount);

            // errorCount is shared with onMovieDetailError. Together the two callbacks allow one
            // retry, and the second failure of either kind gives up.
            errorCount++;

            if (errorCount >= 2) {

                // This is the second failed attempt. The request is stopped, an error toast is
                // shown and the stored entries for this movie are removed.
                detailPresenter.cancel();

                AppUtils.showToast(this, getString(R.string.flow_hint), R.mipmap.toast_err);

                // Removes the stored album for movieId, then the favourite record (type 1, movieId
                // plus "_1") and the history record (type 0, movieId plus "_0").
                VodDao playRecordDao = new VodDao();

                playRecordDao.deleteAlbumByMovieId(movieId);

                playRecordDao.deleteRecordsByTypeAndMovieId(1, movieId + "_1");

                playRecordDao.deleteRecordsByTypeAndMovieId(0, movieId + "_0");

                // Dismissed directly instead of through closeProgressDialog. The flags stay false
                // here, because the related search never started without a detail.
                AppUtils.dismissProgressDialog();
            } else {

                detailPresenter.cancel();

                // First failure. The previous request is cancelled and the same id and category
                // are asked for once more.
                detailPresenter.requestMovieDetail(movieId, categoryId, false);
            }
        }
    }

    @Override
    public void onMovieDetailError(String msg) {
        AppLog.debug(logTag,"showErrDialogGetMovieDetail mErrCount="+errorCount);

        errorCount++;

        if (errorCount >= 2) {
            AppUtils.showToast(this, getString(R.string.flow_hint), R.mipmap.toast_err);
            // Both flags are set here because the related search will never run without a detail.
            // This lets closeProgressDialog dismiss the dialog at once.
            detailLoaded = true;
            similarLoaded = true;
            this.closeProgressDialog();

            // Same cleanup as when onMovieDetailLoaded gives up: the album plus the "_1" favourite
            // and "_0" history records for movieId are deleted.
            VodDao playRecordDao = new VodDao();

            playRecordDao.deleteAlbumByMovieId(movieId);

            playRecordDao.deleteRecordsByTypeAndMovieId(1, movieId + "_1");

            playRecordDao.deleteRecordsByTypeAndMovieId(0, movieId + "_0");
        } else {
            detailPresenter.cancel();
            detailPresenter.requestMovieDetail(movieId, categoryId, false);
        }
    }

    @Override
    public void onSearchByContentError(String msg) {
        // A failed related search still counts as finished, so the dialog can close once the
        // detail has loaded.
        similarLoaded = true;
        this.closeProgressDialog();
    }

    @Override
    public void onSearchByContentLoaded(SearchByContentResult result) {
        // An empty or missing result leaves the related list as it was. The search is marked
        // finished either way.
        if (null != result && null != result.getAlbumList() && result.getAlbumList().size()>0) {
            albumList = result.getAlbumList();
            albumAdapter = new ItemListAdapter<Album>(YueVodDetailsActivity.this,albumList,0);
            albumAdapter.setOnItemFocusChangeListener(albumFocusListener);
            albumAdapter.setOnItemClickListener(albumClickListener);
            similarRecycler.setAdapter(albumAdapter);
        }

        similarLoaded = true;
        this.closeProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. initView binds the views and listeners before the DAO and animator exist.
        // initData then shows the progress dialog and sends the first detail request, whose
        // callbacks need detailPresenter and playRecordDao.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yue_video_details);
        initView();
        appContext = this;
        region = AppUtils.getLanguageCode(this);
        playRecordDao = new VodDao();
        focusAnimator = new AnimationHelper();
        initData();
        setListeners();

    }

    /**
     * 查询收藏状态
     */
    private void queryCollectState() {
        AppLog.debug(logTag, "queryColectState in");
        // Nothing can be looked up before the detail arrives. The favourite key is the detail's
        // movie id plus "_1".
        if (movieDetail == null) {
            return;
        }
        if (playRecordDao.findRecordByMovieIdAndType(movieDetail.getMovie_id() + "_1", 1) == null) {
            // When no favourite is found, only the label is set and the icon keeps whatever it
            // showed. The found branch switches both the label and the icon.
            collectText.setText(R.string.detail_collect);
        } else {
            collectText.setText(R.string.remove_from_favorite);
            favIcon.setBackgroundResource(R.mipmap.yue_detail_collected_icon);
        }
        AppLog.debug(logTag, "queryColectState out");
    }

    /**
     * handle returned activity operation data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result for request code 1 returns early, and every other code also falls through with
        // no action, so results do not change this screen.
        if (requestCode == 1) {
            return;
        }
    }

    @Override
    protected void onResume() {
        AppLog.debug(logTag, "onResume in");
        super.onResume();

        // Runs only when the episode grid is visible and has an adapter, for example after coming
        // back from the player. It refreshes the resume icons and puts focus back on the last
        // focused episode.
        if (null != episodeAdapter && episodeGrid.getVisibility() == View.VISIBLE) {
            updateTimeTips();
            if (lastFocusedView != null)
                lastFocusedView.requestFocus();
        }
        AppLog.debug(logTag, "onResume out");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.debug(logTag, "onPause in");
        // Both load flags are reset, and any open progress dialog is dismissed when the screen
        // loses the foreground.
        detailLoaded = false;
        similarLoaded = false;

        AppUtils.dismissProgressDialog();

        AppLog.debug(logTag, "onPause out");

    }

    /**
     * 更新时移信息
     */
    private void updateTimeTips() {
        // Skips the update when episodes is null or empty, or when selectedIndex is out of range.
        if (null == episodes || episodes.size() <= 0 || selectedIndex >= episodes.size())
            return;
        for (int i = 0; i < episodes.size(); i++) {
            // Records are looked up by episode media code. Only episodes whose row currently has a
            // holder get their time-tip icon updated. The rest only get the stored time.
            List<PlayLink> link = playRecordDao.findContentsByContentId(episodes.get(i).getMediaCode());
            if (null != link && link.size() > 0) {
                // Only episodes with a stored link have recordTime refreshed. Others keep the
                // value they had from searchPlayRecord.
                episodes.get(i).setRecordTime(link.get(0).getRecordTime());
                RecyclerView.ViewHolder holder = episodeGrid.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.detail_item_time_tip);
                    if (imageView != null) {
                        // Shown for a positive stored time and hidden for zero or less, matching
                        // how showLastPlayed treats recordTime.
                        if (link.get(0).getRecordTime() > 0) {
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 查询播放记录
     */
    private void queryPlayHistory() {
        AppLog.debug(logTag, "queryPlay_history in itemAssetData=" + movieDetail);
        if (null != movieDetail) {

            // History is stored as type 0 under the movie id plus "_0". A match moves focus to the
            // play button and turns the record into a list index.
            playRecord = playRecordDao.findRecordByMovieIdAndType(movieDetail.getMovie_id()+"_0", 0);

            if (null != playRecord) {
                playLayout.requestFocus();

                selectedIndex = computePlayIndex(playRecord);
            } else {

                if (selectedIndex == 0 && !SortPreferences.isSortEnabled() && movieDetail.getStreaming() != null && movieDetail.getStreaming().size()> 1) {
                    movieDetail.getStreaming().size();
                }

            }

            // Called with or without a record, so the play-button label is always set for a loaded
            // detail.
            setFilmState(playRecord);
        }
        AppLog.debug(logTag, "queryPlay_history out");
    }

    /**
     * Returns 0 when there is no detail, no streams or no record. With the sort preference on, the
     * stored forward index is used as it is. Otherwise the index is derived from the stored
     * descending index for the reversed list.
     */
    private int computePlayIndex(WatchRecord playRecord){
        int playIndex =0;
        if(movieDetail==null || movieDetail.getStreaming()==null || movieDetail.getStreaming().size()<1 || playRecord==null) {
            return 0;
        }

        if(SortPreferences.isSortEnabled()) {
            playIndex = playRecord.getPostivePlayIndex();

        } else {

            // The two streamNumber terms cancel, leaving size minus decplayIndex minus 1. For
            // example, with 10 streams and decplayIndex 2 this gives 10 - 2 - 1 = 7, the same
            // episode counted from the other end.
            playIndex = movieDetail.getStreaming().size()-playRecord.getStreamNumber()+ (playRecord.getStreamNumber()-playRecord.getDecplayIndex()-1);
        }

        AppLog.debug(logTag, "setPlayIndex"+playIndex);
        return playIndex;
    }

    /**
     * 获取数据源
     */
    private void initData() {

        Intent psIntent = getIntent();

        // Both extras are read before the presenter exists. movieId and categoryId are reused by
        // every retry and by the cleanup after two failures.
        movieId = psIntent.getStringExtra("movie_id");

        categoryId = psIntent.getStringExtra("category_id");

        detailPresenter = new GetMovieDetailPresenter(this);

        AppLog.debug(logTag, "initData movie_id=" + movieId);
        // The dialog opened here is closed by closeProgressDialog once both loads have reported,
        // or directly after the second detail failure.
        showProgressDialog();
        detailPresenter.requestMovieDetail(movieId, categoryId, false);

    }

    private void setFilmState(WatchRecord record) {
        AppLog.debug(logTag, "setFilmState in");
        // Reads the media type without a null check, so the loaded detail must carry one.
        if (movieDetail.getMedia_type().equals("serial")) {
            episodeText.setTextColor(this.getResources().getColor(R.color.yellow_light));
            if (record != null) {
                // A series with history shows the stored episode title. Without history, the list
                // is built if needed and the label names the selected episode.
                episodeText.setText(record.getPlayIndexTitle());
            } else {
                if (null == episodes || episodes.size() <= 0) {
                    // Built here only when no list exists yet, and reversed unless the sort
                    // preference is on. This keeps the order the same as the one loadEpisodes
                    // later builds.
                    episodes = AppUtils.buildPlayList(movieDetail.getTitle(), movieDetail, Boolean.valueOf("serial".equals(mediaType)));
                    if (!SortPreferences.isSortEnabled()) {
                        Collections.reverse(episodes);
                    }
                }
                // Shows the list entry's index plus one in the episode format. For example, an
                // entry whose index is 4 is labelled as episode 5.
                episodeText.setText(this.getString(R.string.thexone, episodes.get(selectedIndex).getIndex() + 1));
            }
        } else {
            // For a non-series, the link for selectedIndex is looked up. If episodes has no entry
            // there, findPlayLink catches the error and returns null, so the label falls back to
            // "play".
            PlayLink link = findPlayLink(selectedIndex);
            if (null != link && link.getRecordTime() > 0) {
                episodeText.setTextColor(this.getResources().getColor(R.color.yellow_light));
                // Stored times are in milliseconds. For example, 125000 becomes 125 seconds and is
                // shown as 00:02:05.
                episodeText.setText(formatTime((long) (link.getRecordTime() / 1000)));
            } else {
                episodeText.setText(R.string.player_play);
            }
        }

        AppLog.debug(logTag, "setFilmState out");
    }

    /**
     * 初始化界面
     */
    private void preloadView() {
        AppLog.debug(logTag, "preLoadingView in");
        // The episode chooser is shown only for a series that has streams. In every case the play
        // and favourite buttons are shown, the label is reset to "play" and focus goes to play.
        if (movieDetail.getMedia_type().equals("serial") && movieDetail.getStreaming() != null && movieDetail.getStreaming().size() > 0) {
            playLayout.setVisibility(View.VISIBLE);
            chooseLayout.setVisibility(View.VISIBLE);
            collectLayout.setVisibility(View.VISIBLE);
            episodeText.setText(R.string.player_play);
        } else {
            playLayout.setVisibility(View.VISIBLE);
            chooseLayout.setVisibility(View.GONE);
            collectLayout.setVisibility(View.VISIBLE);
            episodeText.setText(R.string.player_play);
        }
        playLayout.requestFocus();

        AppLog.debug(logTag, "preLoadingView out");
    }

    /**
     * init view
     */
    protected void initView() {
        AppLog.debug(logTag, "initView in");
        findViews();

        setListeners();
        AppLog.debug(logTag, "initView out");
    }

    /**
     * 查找控件方法
     */
    protected void findViews() {
        AppLog.debug(logTag, "findViewById in");
        // Marked as selected so the name line can scroll when the title is longer than the view.
        posterView = (ImageView) this.findViewById(R.id.iv_details_poster);
        nameText = (TextView) this.findViewById(R.id.tv_details_name);
        nameText.setSelected(true);
        scoreText = (TextView) this.findViewById(R.id.tv_details_sroce);
        rateText = (TextView) this.findViewById(R.id.tv_details_rate);
        directorText = (TextView) this.findViewById(R.id.tv_details_director);
        typeText = (TextView) this.findViewById(R.id.tv_details_type);
        actorsText = (TextView) this.findViewById(R.id.tv_details_actors);
        playTimeText = (TextView) this.findViewById(R.id.tv_details_playTime);
        countryText = (TextView) this.findViewById(R.id.tv_details_countory);
        introText = (TextView) this.findViewById(R.id.tv_details_jieshao);
        collectText = (TextView) this.findViewById(R.id.tv_colection);
        playLayout = (RelativeLayout) this.findViewById(R.id.b_details_play);
        collectLayout = (RelativeLayout) this.findViewById(R.id.b_details_colection);
        favIcon = (ImageView) findViewById(R.id.yue_detail_fav_icon);
        episodeText = (TextView) this.findViewById(R.id.tv_detail_jishu);
        chooseLayout = (RelativeLayout) this.findViewById(R.id.b_details_choose);
        feedbackLayout = (RelativeLayout) this.findViewById(R.id.b_details_feedback);
        episodePanel = (RelativeLayout) this.findViewById(R.id.details_key_arts);
        sortText = (TextView) this.findViewById(R.id.detail_sort_text);
        episodeGrid = (RecyclerView) this.findViewById(R.id.details_key_grid);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) episodeGrid.getLayoutParams();
        // Sizes are given in design units and scaled for the screen by DisplayUtil before they are
        // applied.
        lp.width = (int) DisplayUtil.scaleWidth(1721);
        lp.height = (int) DisplayUtil.scaleHeight(147);
        episodeGrid.setLayoutParams(lp);
        episodeGrid.setPadding(0, (int) DisplayUtil.scaleHeight(2), 0, (int) DisplayUtil.scaleHeight(2));
        // The grid has nine columns. onKeyDown relies on this: positions 0 to 8 form the top row,
        // where the up key leaves the grid.
        GridLayoutManager manager = new FocusGridLayoutManager(this,9);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        episodeGrid.setLayoutManager(manager);
        episodeDescribeText = (TextView) this.findViewById(R.id.detail_jishu_describe);
        aspectInfoText = (TextView) this.findViewById(R.id.tv_aspect_information);
        moreLayout = (RelativeLayout) this.findViewById(R.id.liner_more);
        relateLayout = (RelativeLayout) this.findViewById(R.id.relate_re);
        similarRecycler = (RecyclerView) this.findViewById(R.id.similar_recycle);
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) similarRecycler.getLayoutParams();
        rp.width = (int) DisplayUtil.scaleWidth(1624);
        rp.height = (int) DisplayUtil.scaleHeight(628);
        rp.topMargin = (int) DisplayUtil.scaleHeight(18);
        similarRecycler.setLayoutParams(rp);
        similarRecycler.addItemDecoration(new ExceptLastSpacingDecoration(7));

        FocusLinearLayoutManager layoutManager = new FocusLinearLayoutManager(this, FocusLinearLayoutManager.HORIZONTAL, false);
        // The related list scrolls horizontally, in non-reversed order.
        similarRecycler.setLayoutManager(layoutManager);

        // All four action buttons share the zoom-on-focus listener.
        playLayout.setOnFocusChangeListener(focusListener);
        chooseLayout.setOnFocusChangeListener(focusListener);
        collectLayout.setOnFocusChangeListener(focusListener);
        feedbackLayout.setOnFocusChangeListener(focusListener);

        // Focus starts on play. This fires focusListener before focusAnimator exists, which is why
        // that listener checks for null.
        playLayout.requestFocus();
        AppLog.debug(logTag, "findViewById out");
    }

    /**
     * set data for UI
     */
    public void setRequestViewData(MovieDetail video) {
        AppLog.debug(logTag, "setRequestViewData in");

        // A null argument leaves the screen untouched. Otherwise preloadView runs first, so the
        // buttons are visible before labels and focus are set.
        if (null != video) {

            preloadView();
            if (video.getPhotos() != null && video.getPhotos().size() > 0) {
                // The poster is loaded only when the detail has photos. Otherwise the layout's
                // default image stays.
                posterLoader.loadImage(AppUtils.getPosterUrl(video), posterView, this, R.mipmap.yue_detail_poster_default, 5.0f);
            }

            nameText.setText(video.getTitle());
            updateSeasonInfo();

            scoreText.setText(video.getRated_stars() + getResources().getString(R.string.movierate));
            if (TextUtils.isEmpty(video.getDirector())) {
                directorText.setText(this.getString(R.string.unkownInfo));
            } else {
                directorText.setText(video.getDirector());
            }

            if (TextUtils.isEmpty(video.getStars())) {
                actorsText.setText(this.getString(R.string.unkownInfo));
            } else {
                actorsText.setText(video.getStars());
            }

            List<String> type = video.getGenres();
            if (null != type && type.size() > 0) {
                // Joins the genres with "/". For example, Drama and Crime become "Drama/Crime". A
                // null or empty genre list leaves the type text unchanged.
                StringBuilder typeBuilder = new StringBuilder();
                typeBuilder.append(type.get(0));
                for (int i = 1; i < type.size(); i++) {
                    typeBuilder.append("/" + type.get(i));
                }
                if (TextUtils.isEmpty(typeBuilder.toString())) {
                    typeText.setText(this.getString(R.string.unkownInfo));
                } else {
                    typeText.setText(typeBuilder.toString());
                }
            }

            if (TextUtils.isEmpty(video.getCountry())) {
                countryText.setText(this.getString(R.string.unkownInfo));
            } else {
                countryText.setText(video.getCountry());

            }

            // A year of zero or less counts as unknown. Any positive year is shown as a number.
            if (video.getRelease_year() <= 0) {
                playTimeText.setText(this.getString(R.string.unkownInfo));
            } else {
                playTimeText.setText("" + video.getRelease_year());
            }

            if (TextUtils.isEmpty(video.getDescription())) {
                introText.setText(this.getString(R.string.detail_intruduction) + this.getString(R.string.unkownInfo));
            } else {
                // The description is prefixed with the introduction label and has its whitespace
                // removed before being shown.
                introText.setText(this.getString(R.string.detail_intruduction) + StringUtils.removeWhitespace(video.getDescription()));
            }

            // Must come after introText has its final text, because the trimming works on the
            // laid-out lines of that text.
            setTextEllipsis();

            // Runs after the text fields, so the favourite state and history start index are based
            // on the detail that was just set. The sort label then follows the current preference.
            queryCollectState();
            queryPlayHistory();
            setSortViewState(SortPreferences.isSortEnabled());
        }
        AppLog.debug(logTag, "setRequestViewData out");

    }


    /**
     * 简介截取方法
     */
    private void setTextEllipsis() {
        AppLog.debug(logTag, "setTextEllipsis in");
        introText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the trimming runs only on the first
                // layout. The setText calls below cause another layout, which no longer triggers
                // it.
                introText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Layout html = introText.getLayout();
                int line = introText.getLayout().getLineCount();
                String allText = html.getText().toString();
                if (line >= 2) {
                    String showText = "";
                    for (int i = 0; i < line; i++) {
                        int start = html.getLineStart(i);// 获得第i行开始的位置
                        int end = html.getLineEnd(i);// 获得第i行结束的位置
                        if (i != 1) {
                            showText += allText.substring(start, end);// 获得该行文本
                        } else {
                            if (end - start >= 11) {
                                showText += allText.substring(start, end - 11) + "... ";// 获得该行文本并添加省略号
                            }
                            introText.setText(showText);
                            break;
                        }
                    }
                    introText.setText(showText);
                    moreLayout.setVisibility(View.VISIBLE);
                } else {
                    moreLayout.setVisibility(View.GONE);
                }
            }
        });
        AppLog.debug(logTag, "setTextEllipsis out");
    }

    /**
     * 设置剧集更新信息
     */
    private void updateSeasonInfo() {
        AppLog.debug(logTag, "setUpdateInfo in");
        // Only series show an update hint, and a series with neither a total nor a release count
        // leaves rateText as it was.
        if ("serial".equals(movieDetail.getMedia_type())) {
            if (movieDetail.getSerial_total() <= 0 && movieDetail.getSerial_release_count() <= 0) {
                return;
            } else {
                // A finished series, where the released count equals the total and is above 1,
                // shows the ending text in colour. A release count of exactly 1 matches no branch,
                // so rateText is left unchanged.
                if (movieDetail.getSerial_release_count() == movieDetail.getSerial_total() && movieDetail.getSerial_release_count() > 1) {
                    rateText.setText(Html.fromHtml(" <font color='#fba800'>" + getResources().getString(R.string.end_of_video) + "</font>"));
                } else if (movieDetail.getSerial_release_count() < 10 && movieDetail.getSerial_release_count() > 1) {
                    // Counts from 2 to 9 get a "0" in front, so 5 is shown as "05". Counts of 10
                    // or more are shown as they are, for example "12".
                    rateText.setText("seasons".equals(mediaType) ? "(" + getResources().getString(R.string.update_set) + "0"
                            + movieDetail.getSerial_release_count() + getResources().getString(R.string.date) + ")"
                            : "(" + getResources().getString(R.string.update_set) + "0" + movieDetail.getSerial_release_count()
                            + getResources().getString(R.string.sets) + ")");
                } else if (movieDetail.getSerial_release_count() >= 10) {
                    rateText.setText("seasons".equals(mediaType) ? "(" + getResources().getString(R.string.update_set) + movieDetail.getSerial_release_count()
                            + getResources().getString(R.string.date) + ")"
                            : "(" + getResources().getString(R.string.update_set) + movieDetail.getSerial_release_count()
                            + getResources().getString(R.string.sets) + ")");
                }
            }
        }
        AppLog.debug(logTag, "setUpdateInfo out");
    }

    /**
     * 搜索播放记录
     */
    private void searchPlayRecord(final int curIndex) {
        AppLog.debug(logTag, "searchPlayRecord in");
        // Runs on the background thread started by loadEpisodes. It only updates the episode
        // entries, and the grid adapter is created later on the UI thread.
        if (null != episodes && episodes.size() > 0) {

            // Each episode is flagged from its stored link, keyed by episode media code. A positive
            // resume time gives selected with position 0. Otherwise a finished flag of 1 gives
            // selected with position 1. With neither, the time is cleared. showLastPlayed reads
            // position 1 as "finished".
            for (int i = 0; i < episodes.size(); i++) {
                PlayLink link = findPlayLink(i);
                if (null != link && link.getRecordTime() > 0) {
                    episodes.get(i).setRecordTime(link.getRecordTime());
                    episodes.get(i).setSelected(true);
                    episodes.get(i).setPosition(0);
                } else if (null != link && link.getPlayFinished() == 1) {
                    episodes.get(i).setRecordTime(link.getRecordTime());
                    episodes.get(i).setSelected(true);
                    episodes.get(i).setPosition(1);
                } else {
                    episodes.get(i).setRecordTime(0);
                    episodes.get(i).setSelected(false);
                    episodes.get(i).setPosition(0);
                }
            }
        }

        // Views may only be changed on the UI thread, so binding the adapter and moving focus are
        // posted there.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != episodes && episodes.size() > 0) {

                    episodeAdapter = new ItemListAdapter<MediaEntry>(YueVodDetailsActivity.this,episodes,1);
                    episodeAdapter.setOnItemClickListener(episodeClickListener);
                    episodeAdapter.setOnItemFocusChangeListener(episodeFocusListener);
                    episodeGrid.setAdapter(episodeAdapter);

                }
                // The hint is shown for curIndex before focus moves. When focus arrives,
                // episodeFocusListener shows the hint again for the focused item.
                showLastPlayed(curIndex);
                // Right after setAdapter the item may not be laid out yet, so focus is tried now,
                // then after 5 ms, then once more on the following post. If all three attempts
                // fail, focus is not moved.
                final RecyclerView.ViewHolder holder = episodeGrid.findViewHolderForAdapterPosition(curIndex);
                if (holder != null) {
                    holder.itemView.requestFocus();
                } else {
                    episodeGrid.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RecyclerView.ViewHolder holder = episodeGrid.findViewHolderForAdapterPosition(curIndex);
                            if (holder != null) {
                                holder.itemView.requestFocus();
                            } else {
                                episodeGrid.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        RecyclerView.ViewHolder holder = episodeGrid.findViewHolderForAdapterPosition(curIndex);
                                        if (holder != null) {
                                            holder.itemView.requestFocus();
                                        }
                                    }
                                }, 0);
                            }
                        }
                    }, 5);
                }

            }
        });

        ThreadPool.shutdown();
        AppLog.debug(logTag, "searchPlayRecord out");
    }

    /**
     * 加载选集
     */
    private void loadEpisodes(boolean flag) {

        // Rebuilds the episode list from the streams. flag true keeps the order from buildPlayList
        // and false reverses it.
        startTime = System.currentTimeMillis();

        aspectInfoText.setVisibility(View.GONE);

        // Without streams, an error toast is shown and the current list is kept.
        if (AppUtils.isListEmpty(movieDetail.getStreaming())) {
            AppUtils.showToast(appContext, this.getResources().getString(R.string.flow_hint), R.mipmap.toast_err);
            return;
        }

        episodes = AppUtils.buildPlayList(movieDetail.getTitle(),movieDetail,Boolean.valueOf("serial".equals(mediaType)));

        if(!flag)  Collections.reverse(episodes);

        if (!AppUtils.isListEmpty(episodes)) {
            // The episode caption shows the first entry of the rebuilt list at once, before the
            // background marks are ready.
            showEpisodeDescribe(0);
        }
        final int curPosition = 0;

        // Reading play links from the DAO is done off the UI thread. The thread runs at the
        // default OS priority and the lowest Java priority, and searchPlayRecord posts the results
        // back.
        PriorityThread searchThread = new PriorityThread("search", curPosition);
        searchThread.setOsPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        searchThread.setPriority(Thread.MIN_PRIORITY);
        ThreadPool.execute(searchThread);
    }

    protected  void reloadEpisodes(){
        // Follows the stored sort preference, so opening the chooser gives the same order the menu
        // key last chose.
        loadEpisodes(SortPreferences.isSortEnabled());
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The caller receives with RESULT_OK whether the favourite button was used, so it can
        // refresh its lists.
        intent.putExtra("ischangescan", scanChanged);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Keys within 300 ms of the last accepted key are consumed and do not move the reference.
        // For example, with the last accepted key at 1000 ms, a key at 1200 ms is dropped and a
        // key at 1350 ms is accepted.
        if (event.getEventTime() - lastKeyTime < 300) {
            return true;
        }

        // Keys are ignored while the related list is still scrolling, and lastKeyTime is not
        // updated then either.
        if(similarRecycler.getScrollState()!=RecyclerView.SCROLL_STATE_IDLE) {
            return true;
        }
        lastKeyTime = event.getEventTime();

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                AppLog.info(logTag, "KeyEvent.KEYCODE_BACK");
                // Back first closes the episode panel: focus goes back to play and the related
                // list is shown again. The method returns before super, so this key press does not
                // reach the default handler.
                if (episodePanel.getVisibility() == View.VISIBLE) {
                    episodePanel.setVisibility(View.GONE);

                    episodeGrid.clearFocus();
                    episodeGrid.setFocusable(false);
                    chooseLayout.setFocusable(true);
                    playLayout.requestFocus();

                    if (relateLayout.getVisibility() != View.VISIBLE) {
                        relateLayout.setVisibility(View.VISIBLE);
                    }

                    return false;
                } else if (isFeedBackDialogShowing()) {
                    hideFeedBackDialog();
                    return false;


                }
            }
            break;
            case KeyEvent.KEYCODE_TAB:
                // Tab is consumed so it cannot move focus.
                return true;
            case KeyEvent.KEYCODE_DPAD_UP: {
                View currentFocus = getCurrentFocus();
                // In the grid's top row (positions below 9, matching the nine columns), up goes to
                // "more" if it is visible, otherwise to feedback. Lower rows use the default focus
                // search.
                if (currentFocus.getId() == R.id.bules_item_bg) {
                    int position = (Integer) currentFocus.getTag();
                    if (position < 9) {
                        if (moreLayout.getVisibility() == View.VISIBLE) {
                            moreLayout.requestFocus();
                        } else {
                            feedbackLayout.requestFocus();
                        }
                        return true;
                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
                } else if (currentFocus.getId() == R.id.b_details_colection) {

                    // From favourite, up goes to the chooser when it is visible, otherwise to
                    // play. This skips the hidden chooser for single videos.
                    if (chooseLayout.getVisibility() == View.VISIBLE) {
                        chooseLayout.setFocusable(true);
                        chooseLayout.requestFocus();
                        return true;
                    } else {
                        playLayout.requestFocus();
                    }
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                View currentFocus = getCurrentFocus();
                // Down from "more" goes to the visible section: the last focused episode or the
                // first episode in the panel, else the last focused or first related item. The key
                // is consumed even when neither is visible.
                if (currentFocus.getId() == R.id.liner_more) {
                    if (episodePanel.getVisibility() == View.VISIBLE) {

                        if(lastFocusedView != null) {
                            lastFocusedView.requestFocus();

                        } else {
                            RecyclerView.ViewHolder holder = episodeGrid.findViewHolderForAdapterPosition(0);
                            if (holder != null) {
                                holder.itemView.requestFocus();
                            }
                        }
                        return true;
                    }

                    if (relateLayout.getVisibility() == View.VISIBLE) {

                        if (focusedView != null) {
                            focusedView.requestFocus();
                        } else {
                            RecyclerView.ViewHolder holder =
                                            similarRecycler.findViewHolderForAdapterPosition(0);
                            if (holder != null) {
                                holder.itemView.requestFocus();
                            }
                        }
                        return true;
                    }

                    return true;

                } else if (currentFocus.getId() == R.id.b_details_play) {

                    // From play, down goes to the chooser when it is visible, otherwise to
                    // favourite.
                    if (chooseLayout.getVisibility() == View.VISIBLE) {
                        chooseLayout.setFocusable(true);
                        chooseLayout.requestFocus();
                        return true;
                    } else {
                        collectLayout.requestFocus();
                    }
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }

            case KeyEvent.KEYCODE_1:
            // With the episode panel open, menu or 1 flips the sort order, rebuilds the list in
            // the new order and mirrors selectedIndex so the same episode stays selected.
            case KeyEvent.KEYCODE_MENU: {
                AppLog.debug(logTag, "onKeyDown keyCode " + 82);
                if (episodePanel.getVisibility() == View.VISIBLE) {
                    toggleSortOrder();
                    loadEpisodes(SortPreferences.isSortEnabled());
                    setInitPlayIndex(SortPreferences.isSortEnabled());
                }
                break;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    protected void showProgressDialog() {
        AppLog.debug(logTag, "showProgressDialog:");
        AppUtils.showProgressDialog(this, R.string.str_data_loading);
    }

    protected void closeProgressDialog() {
        AppLog.debug(logTag, "closeProgressDialog:");
        // The dialog stays until both the detail and the related search have reported. Both flags
        // are reset after dismissal, so the next pair of loads starts from false.
        if (detailLoaded && similarLoaded) {
            AppUtils.dismissProgressDialog();
            detailLoaded = false;
            similarLoaded = false;
        }

    }

    private PlayLink findPlayLink(int position) {
        try {
            // Links are found by the episode's media code, and the first stored link is used. An
            // out-of-range position or any DAO error is logged and treated as "no link".
            List<PlayLink> link = playRecordDao.findContentsByContentId(episodes.get(position).getMediaCode());
            if (link != null && link.size() > 0) {
                return link.get(0);
            } else {
                return null;
            }
        } catch (Exception e) {
            AppLog.error(logTag, "findPlayLink ....has Exception = " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * 展示当前选集
     */
    private void showEpisodeDescribe(int number) {
        // Out-of-range numbers are ignored, so it is safe to call with 0 on an empty list.
        if (number < 0 || number >= episodes.size())
            return;

        // The caption uses the entry's id, while the play-button label in setFilmState uses index
        // plus one.
        episodeDescribeText.setText(this.getString(R.string.thexone, episodes.get(number).getId()));

    }


    /**
     * Takes seconds and returns hours, minutes and seconds with two digits each. For example, 3725
     * gives 62 minutes, so 1 hour, 2 minutes and 5 seconds, shown as 01:02:05. Hours above 99 take
     * more digits.
     */
    public static String formatTime(long time) {
        AppLog.debug("VodDetailsActivity", "showTime in");

        int totalSeconds = (int) time;
        int totalMinutes = totalSeconds / 60;
        int hours = totalMinutes / 60;
        int seconds = totalSeconds % 60;
        int minutes = totalMinutes % 60;

        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);

    }

    /**
     * 上次播放展示
     */
    private void showLastPlayed(int position) {
        // A positive record time shows the resume time. Position 1 without a time shows "finished".
        // Anything else hides the hint.
        if (position >= 0 && position < episodes.size()) {
            // recordTime is in milliseconds and is divided by 1000 before formatting.
            int time = episodes.get(position).getRecordTime();
            if (time > 0) {
                aspectInfoText.setText(getResources().getString(R.string.last_play) + formatTime((long) (time / 1000)));
                aspectInfoText.setVisibility(View.VISIBLE);
            } else if (episodes.get(position).getPosition() == 1) {
                aspectInfoText.setText(getResources().getString(R.string.play_finsh));
                aspectInfoText.setVisibility(View.VISIBLE);
            } else {
                aspectInfoText.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 调用播放器播放
     */
    public void startPlayActivity(int playIndex) {
        AppLog.debug("VodDetailsActivity", "startPlayActivity in");
        // Nothing starts before a detail has loaded. The player receives the index under "sets"
        // and the detail under "videoinfo", the same keys the episode click uses.
        if (null != movieDetail) {
            Intent intent = new Intent(this, MoviePlayActivity.class);
            intent.putExtra("sets", playIndex);
            intent.putExtra("videoinfo", movieDetail);
            startActivity(intent);
        }
        AppLog.debug("VodDetailsActivity", "startPlayActivity out");

    }

    protected void setListeners() {
        AppLog.debug(logTag, "setListener in");
        playLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // -1 is treated as the first episode before starting the player.
                if (selectedIndex == -1) {
                    selectedIndex = 0;
                }
                startPlayActivity(selectedIndex);
            }
        });

        playLayout.setOnKeyListener(dpadKeyListener);

        chooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chooser works as a toggle. Closing the panel shows the related list and
                // moves focus back to the chooser. Opening it hides the related list and hands
                // focus to the grid.
                if (episodePanel.getVisibility() == View.VISIBLE) {
                    if (relateLayout.getVisibility() != View.VISIBLE) {
                        relateLayout.setVisibility(View.VISIBLE);
                    }
                    episodePanel.setVisibility(View.GONE);

                    episodeGrid.clearFocus();
                    episodeGrid.setFocusable(false);
                    chooseLayout.setFocusable(true);
                    chooseLayout.requestFocus();
                } else {
                    if (relateLayout.getVisibility() == View.VISIBLE) {
                        relateLayout.setVisibility(View.GONE);
                    }
                    episodePanel.setVisibility(View.VISIBLE);

                    // Rebuilds the episodes each time the panel opens, so marks from the latest
                    // playback are picked up.
                    reloadEpisodes();


                    // The chooser is made unfocusable while the panel is open. The back key and a
                    // second chooser click make it focusable again.
                    chooseLayout.clearFocus();
                    chooseLayout.setFocusable(false);
                    episodeGrid.setFocusable(true);
                    episodeGrid.requestFocus();

                    // The first episode is focused at once if it is bound, otherwise once more
                    // after 500 ms. If it is still missing then, focus stays on the grid.
                    final RecyclerView.ViewHolder holder = episodeGrid.findViewHolderForAdapterPosition(0);
                    if (holder != null) {
                        holder.itemView.requestFocus();
                    } else {
                        episodeGrid.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RecyclerView.ViewHolder holder = episodeGrid.findViewHolderForAdapterPosition(0);
                                if (holder != null) {
                                    holder.itemView.requestFocus();
                                }
                            }
                        }, 500);
                    }
                }
            }
        });

        chooseLayout.setOnKeyListener(dpadKeyListener);

        collectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (movieDetail != null) {
                    // Marks the favourites as changed whether the click adds or removes one, so
                    // the caller refreshes after back.
                    scanChanged = true;

                    // Favourites use type 1 and the movie id plus "_1". No stored record means the
                    // click adds one, and an existing record means it removes it.
                    WatchRecord playRecord = playRecordDao.queryRecordByTypeAndMovieId(1, movieDetail.getMovie_id() + "_1");
                    if (null == playRecord) {
                        collectText.setText(R.string.remove_from_favorite);

                        favIcon.setBackgroundResource(R.mipmap.yue_detail_collected_icon);

                        // The saved favourite copies the title, country, short title, media type,
                        // poster path, category, subtitle and release year from the detail, and
                        // stores the current date as its time.
                        WatchRecord app = new WatchRecord();
                        app.setTitle(movieDetail.getTitle());
                        app.setCountry(movieDetail.getCountry());
                        app.setShortTitle(movieDetail.getShort_title());
                        app.setMediaType(movieDetail.getMedia_type());
                        app.setAlbumPic(AppUtils.getPosterPath(movieDetail));
                        app.setCategoryId(movieDetail.getCategory_id());
                        app.setTypeId(1);
                        app.setMovieId(movieDetail.getMovie_id()+"_1");
                        app.setAlbumType(movieDetail.getSubtitle());
                        app.setReleaseYear(movieDetail.getRelease_year());
                        app.setTime(AppUtils.getCurrentDate());
                        AppLog.info(logTag, "doCollected move_id=" + movieDetail.getMovie_id() + " catory_id=" + movieDetail.getCategory_id());
                        playRecordDao.saveRecord(app);
                    } else {
                        collectText.setText(R.string.detail_collect);
                        favIcon.setBackgroundResource(R.mipmap.yue_detail_fav_icon);

                        // Removing a favourite deletes the type-1 record and shows a confirmation
                        // toast. Adding one shows no toast.
                        playRecordDao.deleteRecordsByTypeAndMovieId(1, movieDetail.getMovie_id() + "_1");
                        AppUtils.showToast(YueVodDetailsActivity.this, appContext.getString(R.string.detail_deletefav), R.mipmap.toast_smile);

                    }

                }

            }
        });

        collectLayout.setOnKeyListener(dpadKeyListener);

        feedbackLayout.setOnKeyListener(dpadKeyListener);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full description in a dialog, because the on-page text was cut to two
                // lines by setTextEllipsis.
                showProgramDetailDialog(movieDetail.getDescription());
            }
        });

        /*拦截详情左键*/
        moreLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Left is consumed for every key action on "more", so focus cannot move left from
                // it. Other keys keep their default handling.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedBackDialog();
            }
        });

        AppLog.debug(logTag, "setListener out");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.debug(logTag, "onResume in");
        // Glide's memory cache is cleared here on the main thread. Its disk cache must be cleared
        // off the main thread, hence the separate thread.
        Glide.get(this).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(YueVodDetailsActivity.this).clearDiskCache();
            }
        }).start();

    }

    /**
     * 展开
     */
    public void showProgramDetailDialog(String description) {
        AppLog.debug(logTag, "showProgramDetailDialog in");
        // Full-screen dialog with centred text. The description has its whitespace removed in the
        // same way as the on-page introduction.
        DoubleDialog dialog = new DoubleDialog(this, R.style.Dialog_Fullscreen,
                R.layout.layout_program_description_dialog);
        dialog.setCentered(true);
        dialog.setMessage(StringUtils.removeWhitespace(description));
        dialog.show();
        AppLog.debug(logTag, "showProgramDetailDialog out");

    }

    /**
     * 设置播放顺序
     */
    private boolean toggleSortOrder() {
        AppLog.debug(logTag, "setswitchView in :");
        // Flips the stored preference, updates the label to match and returns the value from
        // before the flip.
        boolean before = SortPreferences.isSortEnabled();
        SortPreferences.setSortEnabled(!before);
        setSortViewState(!before);
        AppLog.debug(logTag, "setswitchView out bool :" + before);
        return before;
    }

    private void setInitPlayIndex(boolean flag) {
        AppLog.debug(logTag, "setInitPlayIndex flag:" + flag);
        if (AppUtils.isListEmpty(movieDetail.getStreaming())) {
            return;
        } else {
            // Mirrors the index only when the new order is not the forward one. For example, with
            // 10 episodes, index 3 becomes (10 - 3 - 1) % 10 = 6.
            if (episodes.size() > 0 && !flag) {
                selectedIndex = (episodes.size() - selectedIndex - 1) % episodes.size();
            }

            AppLog.debug(logTag, "playIndex = " + selectedIndex);
        }

    }

    private void setSortViewState(boolean bool) {
        AppLog.debug(logTag, "setSortViewState in bool:" + bool);
        // false shows the descending label and true shows the forward label, matching the flag
        // loadEpisodes uses to decide whether to reverse the list.
        if (!bool) {
            sortText.setText(this.getString(R.string.detail_sort_dec));
            return;
        } else {
            sortText.setText(this.getString(R.string.detail_sort_postive));
        }
        AppLog.debug(logTag, "setSortViewState out");
    }

    /**
     * Carries a Linux thread priority in addition to the Java one. run applies it to the calling
     * thread before working out the episode marks.
     */
    private class PriorityThread extends Thread {
        private int priority = android.os.Process.THREAD_PRIORITY_DEFAULT;
        private int position = 0;

        public PriorityThread(String name, int curPosition) {
            super(name);
            AppLog.debug(logTag, "MyThread curPosition=" + curPosition);
        }

        public void setOsPriority(int priority) {
            AppLog.debug(logTag, "setOSPriority in");
            this.priority = priority;
        }

        @Override
        public void run() {
            AppLog.debug(logTag, "run in");
            // Process.setThreadPriority changes the priority of the thread that calls it, so it
            // must run inside run rather than in the constructor.
            android.os.Process.setThreadPriority(priority);
            searchPlayRecord(position);
        }

    }
}
