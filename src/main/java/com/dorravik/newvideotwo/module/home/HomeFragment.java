/*
 * Shows a home grid of six recommended titles plus favourites and history tiles. On first view
 * creation, initViews binds the tiles, gives them one shared focus listener and this fragment as
 * click handler, and asks GetHotMoviePresenter for hot movies. A non-empty result is sorted by
 * sequence into movieResult, which every tile reads at a fixed position (big 0, vertical 1, small
 * one to four 2 to 5). Images load through a handler-posted runnable on the UI thread. Focus shows
 * hover backgrounds and serial overlays, clicks open the detail or account screen, and empty or
 * failed loads request again at once.
 */
package com.dorravik.newvideotwo.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorravik.newvideotwo.base.BaseFragment;
import com.dorravik.newvideotwo.log.AppLog;
import com.dorravik.newvideotwo.module.account.AccountActivity;
import com.dorravik.newvideotwo.module.detail.YueVodDetailsActivity;
import com.dorravik.newvideotwo.mvp.bean.MovieDetail;
import com.dorravik.newvideotwo.mvp.beanResult.GetHotMovieResult;
import com.dorravik.newvideotwo.mvp.presenter.GetHotMoviePresenter;
import com.dorravik.newvideotwo.mvp.view.GetHotMovieView;
import com.dorravik.newvideotwo.util.AppUtils;
import com.dorravik.newvideotwo.util.ImageLoader;
import com.dorravik.wonderfulyueplus.R;

import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as the presenter's view through onHotMovieLoaded and onHotMovieError. It is also the single
 * click listener for all eight tile containers, telling them apart by view id in onClick.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, GetHotMovieView {

    /**
     * Log tag passed to every AppLog call in this class.
     */
    private static final String TAG = "HomeFragment";

    /**
     * A single loader instance is reused for all six tile images in loadImagesRunnable.
     */
    private ImageLoader imageLoader = new ImageLoader();
    /**
     * Bound once in initViews. Each view shows the entry at a fixed index of the sorted list:
     * bigImage 0, verticalImage 1, smallOneImage 2, smallTwoImage 3, smallThreeImage 4,
     * smallFourImage 5.
     */
    private ImageView bigImage, verticalImage, smallOneImage, smallTwoImage, smallThreeImage, smallFourImage;

    /**
     * Inflated on the first onCreateView and kept afterwards, so the bound views, listeners and
     * loaded images survive view recreation.
     */
    private View rootView;

    /**
     * Holds the sorted hot movie list and stays null until the first non-empty load arrives. The
     * focus listener, onClick and loadImagesRunnable all index it by position after checking its
     * size, so a short list leaves the later tiles with no image, no overlay and no click action.
     */
    private GetHotMovieResult movieResult = null;

    /**
     * Optional key handler. initViews attaches it only when it is non-null at that moment.
     */
    private View.OnKeyListener keyListener = null;

    /**
     * Built in the constructor so it already exists when initViews hands this one instance to all
     * eight tile containers.
     */
    private View.OnFocusChangeListener focusChangeListener;

    /**
     * Created by requestHotMovies. The retries in onHotMovieLoaded and onHotMovieError and the
     * cancel in onDestroy reuse this instance rather than making a new one.
     */
    private GetHotMoviePresenter presenter = null;

    /**
     * Only builds the shared focus listener. All view lookups and the movie request wait until
     * onCreateView inflates rootView.
     */
    public HomeFragment() {
        focusChangeListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Until a non-empty result is stored, every focus change is ignored, favourites
                // and history included. No tile gets a hover background, and losing focus does not
                // reset the background to transparent either.
                if (null == movieResult || null == movieResult.getData() || 0 == movieResult.getData().size()) {
                    return;
                }

                // On gaining focus a tile gets its hover image and, for serial entries, a visible
                // title and update state. On losing focus the overlay is hidden and the background
                // cleared.
                if (hasFocus) {

                    switch (v.getId()) {
                        // Favourites and history share one hover image and have no text overlay,
                        // so they need no list entry.
                        case R.id.relative_index_collect:
                            v.setBackgroundResource(R.mipmap.yue_fav_hover);
                            break;
                        case R.id.relative_index_history:
                            v.setBackgroundResource(R.mipmap.yue_fav_hover);
                            break;
                        // The big tile uses entry 0. Each later tile repeats the size check with
                        // its own index, because the list may hold fewer entries than that index.
                        case R.id.relative_recomend_big:
                            v.setBackgroundResource(R.mipmap.yue_rec_1_hover);

                            if (null != movieResult.getData() && movieResult.getData().size() > 0) {
                                MovieDetail detail = movieResult.getData().get(0);

                                // The overlay texts are looked up inside the focused tile rather
                                // than rootView, so each tile finds only its own title and state
                                // views.
                                final TextView small_title_txt = (TextView) v
                                        .findViewById(R.id.recomend_big_title);

                                final TextView small_state_txt = (TextView) v
                                        .findViewById(R.id.recomend_big_state);

                                // If the layout lacks either overlay view for this tile, the
                                // overlay is skipped and only the background changes.
                                if (small_title_txt != null && small_state_txt != null) {
                                    // Non-serial entries get the hover background only. Their
                                    // title and state views keep their current visibility, which
                                    // after an earlier focus loss is hidden.
                                    if (detail.getMedia_type().equals("serial")) { //如果是电视剧, 那么显示下面的状态
                                        small_title_txt.setVisibility(View.VISIBLE);
                                        small_title_txt.setText(detail.getTitle());

                                        // The state text is picked in order, given release/total.
                                        // 0/0 hides the state. 20/20 shows the finished string.
                                        // 7/20 shows update_set, then "07", then sets, zero-padded
                                        // below ten, so 0/12 gives "00". 15/30 shows "15"
                                        // unpadded. Every pair of non-negative counts reaches one
                                        // branch, so the state is either hidden or set.
                                        if (detail.getSerial_total() == 0 && detail.getSerial_release_count() == 0) {
                                            small_state_txt.setVisibility(View.GONE);
                                        } else if (detail.getSerial_release_count() != 0
                                                && detail.getSerial_total() != 0
                                                && detail.getSerial_release_count() == detail.getSerial_total()) {
                                            small_state_txt.setVisibility(View.VISIBLE);
                                            small_state_txt.setText(context.getString(R.string.end_of_video_update));
                                        } else if (detail.getSerial_total() != 0 && detail.getSerial_release_count() < 10) {
                                            small_state_txt.setVisibility(View.VISIBLE);
                                            small_state_txt.setText(context.getString(R.string.update_set) + "0" + detail.getSerial_release_count() + context.getString(R.string.sets));
                                        } else if (detail.getSerial_release_count() != 0) {
                                            small_state_txt.setVisibility(View.VISIBLE);
                                            small_state_txt.setText(context.getString(R.string.update_set) + detail.getSerial_release_count() + context.getString(R.string.sets));
                                        }
                                    }
                                }
                            }

                            break;
                        // The vertical tile uses entry 1. The logic is the same as for the big
                        // tile; only the index, the overlay view ids and the hover image differ.
                        case R.id.relative_recomend_big_vertical:

                            v.setBackgroundResource(R.mipmap.yue_rec_2_hover);

                            if (null != movieResult.getData() && movieResult.getData().size() > 1) {
                                MovieDetail detail = movieResult.getData().get(1);

                                TextView small_title_txt = (TextView) v
                                        .findViewById(R.id.recomend_big_vertical_title);

                                TextView small_state_txt = (TextView) v
                                        .findViewById(R.id.recomend_big_vertical_state);

                                if (small_title_txt != null && small_state_txt != null) {
                                    if (detail.getMedia_type().equals("serial")) {
                                        small_title_txt.setVisibility(View.VISIBLE);
                                        small_title_txt.setText(detail.getTitle());
                                        if (detail.getSerial_total() == 0 && detail.getSerial_release_count() == 0) {
                                            small_state_txt.setVisibility(View.GONE);
                                        } else if (detail.getSerial_release_count() != 0
                                                && detail.getSerial_total() != 0
                                                && detail.getSerial_release_count() == detail.getSerial_total()) {
                                            small_state_txt.setVisibility(View.VISIBLE);
                                            small_state_txt.setText(context.getString(R.string.end_of_video_update));
                                        } else if (detail.getSerial_total() != 0 && detail.getSerial_release_count() < 10) {
                                            small_state_txt.setVisibility(View.VISIBLE);
                                            small_state_txt.setText(context.getString(R.string.update_set) + "0" + detail.getSerial_release_count() + context.getString(R.string.sets));
                                        } else if (detail.getSerial_release_count() != 0) {
                                            small_state_txt.setVisibility(View.VISIBLE);
                                            small_state_txt.setText(context.getString(R.string.update_set) + detail.getSerial_release_count() + context.getString(R.string.sets));
                                        }
                                    }
                                }
                            }

                            break;
                        // Small tile two uses entry 3 and small tile one uses entry 2. The order
                        // of cases in this switch has no effect; what matters is the id-to-index
                        // pairing, which must match onClick and loadImagesRunnable.
                        case R.id.relative_recomend_small_two:

                            v.setBackgroundResource(R.mipmap.yue_rec_3_hover);

                            if (null != movieResult.getData() && movieResult.getData().size() > 3) {
                                MovieDetail detail = movieResult.getData().get(3);

                                TextView small_title_txt = (TextView) v
                                        .findViewById(R.id.recomend_small_two_title);

                                TextView small_state_txt = (TextView) v
                                        .findViewById(R.id.recomend_small_two_state);

                                if (small_title_txt != null && small_state_txt != null) {
                                    if (detail.getMedia_type().equals("serial")) {
                                        small_title_txt.setVisibility(View.VISIBLE);
                                        small_title_txt.setText(detail.getTitle());
                                        if (detail.getSerial_total() == 0 && detail.getSerial_release_count() == 0) {
                                            small_state_txt.setVisibility(View.GONE);
                                        } else if (detail.getSerial_release_count() != 0
                                                && detail.getSerial_total() != 0
                                                && detail.getSerial_release_count() == detail.getSerial_total()) {
                                            small_state_txt.setVisibility(View.VISIBLE);
                                            small_state_txt.setText(context.getString(R.string.end_of_video_update));
                                        } else if (detail.getSerial_total() != 0 && detail.getSerial_release_count() < 10) {
                                            small_state_txt.setVisibility(View.VISIBLE);
                                            small_state_txt.setText(context.getString(R.string.update_set) + "0" + detail.getSerial_release_count() + context.getString(R.string.sets));
                                        } else if (detail.getSerial_release_count() != 0) {
                                            small_state_txt.setVisibility(View.VISIBLE);
                                            small_state_txt.setText(context.getString(R.string.update_set) + detail.getSerial_release_count() + context.getString(R.string.sets));
                                        }
                                    }
                                }
                            }

                            break;
                        // Small tile one uses entry 2. All four small tiles share one hover image.
                        case R.id.relative_recomend_small_one:

                            v.setBackgroundResource(R.mipmap.yue_rec_3_hover);

                            if (null != movieResult.getData() && movieResult.getData().size() > 2) {
                                MovieDetail detail = movieResult.getData().get(2);

                                TextView small_title_txt = (TextView) v
                                        .findViewById(R.id.recomend_small_one_title);

                                TextView small_state_txt = (TextView) v
                                        .findViewById(R.id.recomend_small_one_state);

                                if (small_title_txt != null && small_state_txt != null) {
                                    if (detail.getMedia_type().equals("serial")) {
                                        small_title_txt.setVisibility(View.VISIBLE);
                                        small_title_txt.setText(detail.getTitle());
                                        if (detail.getSerial_total() == 0 && detail.getSerial_release_count() == 0) {
                                            small_state_txt.setVisibility(View.GONE);
                                        } else if (detail.getSerial_release_count() != 0
                                                && detail.getSerial_total() != 0
                                                && detail.getSerial_release_count() == detail.getSerial_total()) {
                                            small_state_txt.setVisibility(View.VISIBLE);
                                            small_state_txt.setText(context.getString(R.string.end_of_video_update));
                                        } else if (detail.getSerial_total() != 0 && detail.getSerial_release_count() < 10) {
                                            small_state_txt.setVisibility(View.VISIBLE);
                                            small_state_txt.setText(context.getString(R.string.update_set) + "0" + detail.getSerial_release_count() + context.getString(R.string.sets));
                                        } else if (detail.getSerial_release_count() != 0) {
                                            small_state_txt.setVisibility(View.VISIBLE);
                                            small_state_txt.setText(context.getString(R.string.update_set) + detail.getSerial_release_count() + context.getString(R.string.sets));
                                        }
                                    }
                                }
                            }

                            break;
                        // Small tile four uses entry 5, so its overlay appears only when the list
                        // holds at least six entries.
                        case R.id.relative_recomend_small_four:

                            v.setBackgroundResource(R.mipmap.yue_rec_3_hover);

                            if (null != movieResult.getData() && movieResult.getData().size() > 5) {
                                MovieDetail detail = movieResult.getData().get(5);

                                TextView small_title_txt = (TextView) v
                                        .findViewById(R.id.recomend_small_four_title);

                                TextView small_state_txt = (TextView) v
                                        .findViewById(R.id.recomend_small_four_state);

                                if (small_title_txt != null && small_state_txt != null) {
                                    if (detail.getMedia_type().equals("serial")) {
                                        small_title_txt.setVisibility(View.VISIBLE);
                                        small_title_txt.setText(detail.getTitle());
                                        if (detail.getSerial_total() == 0 && detail.getSerial_release_count() == 0) {
                                            small_state_txt.setVisibility(View.GONE);
                                        } else if (detail.getSerial_release_count() != 0
                                                && detail.getSerial_total() != 0
                                                && detail.getSerial_release_count() == detail.getSerial_total()) {
                                            small_state_txt.setVisibility(View.VISIBLE);
                                            small_state_txt.setText(context.getString(R.string.end_of_video_update));
                                        } else if (detail.getSerial_total() != 0 && detail.getSerial_release_count() < 10) {
                                            small_state_txt.setVisibility(View.VISIBLE);
                                            small_state_txt.setText(context.getString(R.string.update_set) + "0" + detail.getSerial_release_count() + context.getString(R.string.sets));
                                        } else if (detail.getSerial_release_count() != 0) {
                                            small_state_txt.setVisibility(View.VISIBLE);
                                            small_state_txt.setText(context.getString(R.string.update_set) + detail.getSerial_release_count() + context.getString(R.string.sets));
                                        }
                                    }
                                }
                            }

                            break;
                        // Small tile three uses entry 4, so it needs at least five entries.
                        case R.id.relative_recomend_small_three:

                            v.setBackgroundResource(R.mipmap.yue_rec_3_hover);

                            if (null != movieResult.getData() && movieResult.getData().size() > 4) {
                                MovieDetail detail = movieResult.getData().get(4);
                                TextView small_title_txt = (TextView) v
                                        .findViewById(R.id.recomend_small_three_title);

                                TextView small_state_txt = (TextView) v
                                        .findViewById(R.id.recomend_small_three_state);

                                if (small_title_txt != null && small_state_txt != null) {
                                    if (detail.getMedia_type().equals("serial")) {
                                        small_title_txt.setVisibility(View.VISIBLE);
                                        small_title_txt.setText(detail.getTitle());
                                        if (detail.getSerial_total() == 0 && detail.getSerial_release_count() == 0) {
                                            small_state_txt.setVisibility(View.GONE);
                                        } else if (detail.getSerial_release_count() != 0
                                                && detail.getSerial_total() != 0
                                                && detail.getSerial_release_count() == detail.getSerial_total()) {
                                            small_state_txt.setVisibility(View.VISIBLE);
                                            small_state_txt.setText(context.getString(R.string.end_of_video_update));
                                        } else if (detail.getSerial_total() != 0 && detail.getSerial_release_count() < 10) {
                                            small_state_txt.setVisibility(View.VISIBLE);
                                            small_state_txt.setText(context.getString(R.string.update_set) + "0" + detail.getSerial_release_count() + context.getString(R.string.sets));
                                        } else if (detail.getSerial_release_count() != 0) {
                                            small_state_txt.setVisibility(View.VISIBLE);
                                            small_state_txt.setText(context.getString(R.string.update_set) + detail.getSerial_release_count() + context.getString(R.string.sets));
                                        }
                                    }
                                }
                            }

                            break;
                        default:
                            break;
                    }
                } else {
                    // On focus loss the overlay of the recommendation tile is hidden whatever its
                    // media type, so the next time the tile gains focus it starts from a hidden
                    // state.
                    switch (v.getId()) {
                        case R.id.relative_recomend_big:

                            // These two locals are declared in the first case and only reassigned
                            // in the later ones, because all cases of one switch share a single
                            // scope.
                            TextView small_title_txt = (TextView) v
                                    .findViewById(R.id.recomend_big_title);
                            TextView small_state_txt = (TextView) v
                                    .findViewById(R.id.recomend_big_state);
                            if (small_title_txt != null && small_state_txt != null) {
                                small_title_txt.setVisibility(View.GONE);
                                small_state_txt.setVisibility(View.GONE);
                            }
                            break;
                        case R.id.relative_recomend_big_vertical:

                            small_title_txt = (TextView) v
                                    .findViewById(R.id.recomend_big_vertical_title);
                            small_state_txt = (TextView) v
                                    .findViewById(R.id.recomend_big_vertical_state);
                            if (small_title_txt != null && small_state_txt != null) {
                                small_title_txt.setVisibility(View.GONE);
                                small_state_txt.setVisibility(View.GONE);
                            }

                            break;
                        case R.id.relative_recomend_small_two:

                            small_title_txt = (TextView) v
                                    .findViewById(R.id.recomend_small_two_title);
                            small_state_txt = (TextView) v
                                    .findViewById(R.id.recomend_small_two_state);
                            if (small_title_txt != null && small_state_txt != null) {
                                small_title_txt.setVisibility(View.GONE);
                                small_state_txt.setVisibility(View.GONE);
                            }

                            break;
                        case R.id.relative_recomend_small_one:

                            small_title_txt = (TextView) v
                                    .findViewById(R.id.recomend_small_one_title);
                            small_state_txt = (TextView) v
                                    .findViewById(R.id.recomend_small_one_state);
                            if (small_title_txt != null && small_state_txt != null) {
                                small_title_txt.setVisibility(View.GONE);
                                small_state_txt.setVisibility(View.GONE);
                            }

                            break;
                        case R.id.relative_recomend_small_four:

                            small_title_txt = (TextView) v
                                    .findViewById(R.id.recomend_small_four_title);
                            small_state_txt = (TextView) v
                                    .findViewById(R.id.recomend_small_four_state);
                            if (small_title_txt != null && small_state_txt != null) {
                                small_title_txt.setVisibility(View.GONE);
                                small_state_txt.setVisibility(View.GONE);
                            }

                            break;
                        case R.id.relative_recomend_small_three:

                            small_title_txt = (TextView) v
                                    .findViewById(R.id.recomend_small_three_title);
                            small_state_txt = (TextView) v
                                    .findViewById(R.id.recomend_small_three_state);
                            if (small_title_txt != null && small_state_txt != null) {
                                small_title_txt.setVisibility(View.GONE);
                                small_state_txt.setVisibility(View.GONE);
                            }

                            break;
                        // Favourites and history fall here: they have no overlay and only get the
                        // background reset below.
                        default:
                            break;
                    }

                    // Runs after the switch for every tile that loses focus, including favourites
                    // and history, once data has loaded.
                    v.setBackgroundResource(R.color.transparent);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container there is nothing to attach to. No view is returned, initViews does not
        // run, and no movies are requested.
        if (container == null) {
            return null;
        }

        // Clears every callback and message still queued on the fragment's handler, such as a
        // pending loadImagesRunnable or invalidateRunnable, before the view is handed back.
        handler.removeCallbacksAndMessages(null);

        // The inflated view is kept across view recreation, so views are bound and movies
        // requested only on first inflation. On later calls the view is first detached from its
        // old parent if it still has one, because a view that already has a parent cannot be
        // added to another container.
        if (rootView == null) {
            // Inflated without attaching. The returned view is added to container by the fragment
            // framework, not here.
            rootView = inflater.inflate(R.layout.yue_home_fragment, container, false);
            initViews();
            AppLog.d(TAG, "view == null");
        } else {
            if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
            AppLog.d(TAG, "view != null");
        }

        // Requests a redraw of the fresh or reused view before returning it.
        rootView.invalidate();
        return rootView;
    }

    /**
     * Makes a new presenter with this fragment as its view and starts the first load. The answer
     * comes back through onHotMovieLoaded or onHotMovieError, and both retry paths call
     * loadHotMovies with these same arguments.
     */
    private void requestHotMovies() {
        presenter = new GetHotMoviePresenter(this, 0);
        presenter.loadHotMovies(false, 0, 1000);
    }

    /**
     * Must run after rootView is inflated, since every lookup goes through it. It binds the six
     * image views and wires all eight containers. The request is started last, so the image views
     * exist before loadImagesRunnable can run.
     */
    public void initViews() {
        bigImage = (ImageView) rootView.findViewById(R.id.recomend_big);
        verticalImage = (ImageView) rootView.findViewById(R.id.recomend_big_vertical);
        smallOneImage = (ImageView) rootView.findViewById(R.id.recomend_small_one);
        smallTwoImage = (ImageView) rootView.findViewById(R.id.recomend_small_two);
        smallThreeImage = (ImageView) rootView.findViewById(R.id.recomend_small_three);
        smallFourImage = (ImageView) rootView.findViewById(R.id.recomend_small_four);

        // The containers, not the image views, take focus and clicks. Their ids are the ones the
        // focus listener and onClick switch on.
        RelativeLayout relative_big = (RelativeLayout) rootView
                .findViewById(R.id.relative_recomend_big);

        RelativeLayout relative_vertical = (RelativeLayout) rootView
                .findViewById(R.id.relative_recomend_big_vertical);

        RelativeLayout relative_one = (RelativeLayout) rootView
                .findViewById(R.id.relative_recomend_small_one);

        RelativeLayout relative_two = (RelativeLayout) rootView
                .findViewById(R.id.relative_recomend_small_two);

        RelativeLayout relative_three = (RelativeLayout) rootView
                .findViewById(R.id.relative_recomend_small_three);

        RelativeLayout relative_four = (RelativeLayout) rootView
                .findViewById(R.id.relative_recomend_small_four);

        RelativeLayout relative_collect = (RelativeLayout) rootView
                .findViewById(R.id.relative_index_collect);

        RelativeLayout relative_play_history = (RelativeLayout) rootView
                .findViewById(R.id.relative_index_history);

        relative_big.setOnFocusChangeListener(focusChangeListener);
        relative_vertical.setOnFocusChangeListener(focusChangeListener);
        relative_one.setOnFocusChangeListener(focusChangeListener);
        relative_two.setOnFocusChangeListener(focusChangeListener);
        relative_three.setOnFocusChangeListener(focusChangeListener);
        relative_four.setOnFocusChangeListener(focusChangeListener);
        relative_collect.setOnFocusChangeListener(focusChangeListener);
        relative_play_history.setOnFocusChangeListener(focusChangeListener);

        relative_big.setOnClickListener(this);
        relative_vertical.setOnClickListener(this);
        relative_one.setOnClickListener(this);
        relative_two.setOnClickListener(this);
        relative_three.setOnClickListener(this);
        relative_four.setOnClickListener(this);
        relative_collect.setOnClickListener(this);
        relative_play_history.setOnClickListener(this);


        // The key listener goes only to the big, vertical and first two small tiles. The other two
        // small tiles and the favourites and history tiles keep default key handling.
        if (null != keyListener) {
            relative_big.setOnKeyListener(keyListener);
            relative_vertical.setOnKeyListener(keyListener);
            relative_one.setOnKeyListener(keyListener);
            relative_two.setOnKeyListener(keyListener);
        }

        requestHotMovies();
    }

    @Override
    public void onClick(View v) {

        AppLog.i(TAG, "onClick v=" + v);
        Intent intent;
        switch (v.getId()) {

            case R.id.relative_index_collect:

                // AccountActivity gets type 1 from the favourites tile and type 0 from the history
                // tile.
                intent = new Intent();
                intent.putExtra("type", 1);

                intent.setClass(getActivity(), AccountActivity.class);
                startActivity(intent);

                break;

            case R.id.relative_index_history:

                intent = new Intent();
                intent.putExtra("type", 0);
                intent.setClass(getActivity(), AccountActivity.class);

                startActivity(intent);

                break;

            // The detail screen gets the entry's movie_id and category_id extras. Since the list
            // is sorted ascending, the big tile opens an entry with the lowest sequence.
            case R.id.relative_recomend_big:

                if (null != movieResult && null != movieResult.getData() && movieResult.getData().size() > 0) {
                    intent = new Intent();

                    intent.putExtra("movie_id", movieResult.getData().get(0).getMovie_id());
                    intent.putExtra("category_id", movieResult.getData().get(0).getCategory_id());

                    intent.setClass(getActivity(), YueVodDetailsActivity.class);
                    startActivity(intent);
                }

                break;

            case R.id.relative_recomend_big_vertical:

                if (null != movieResult && null != movieResult.getData() && movieResult.getData().size() > 1) {
                    intent = new Intent();

                    intent.putExtra("movie_id", movieResult.getData().get(1).getMovie_id());
                    intent.putExtra("category_id", movieResult.getData().get(1).getCategory_id());

                    intent.setClass(getActivity(), YueVodDetailsActivity.class);
                    startActivity(intent);
                }

                break;
            // Same pairing as the focus listener: small two is entry 3 and needs at least four
            // entries.
            case R.id.relative_recomend_small_two:

                if (null != movieResult && null != movieResult.getData() && movieResult.getData().size() > 3) {
                    intent = new Intent();

                    intent.putExtra("movie_id", movieResult.getData().get(3).getMovie_id());
                    intent.putExtra("category_id", movieResult.getData().get(3).getCategory_id());

                    intent.setClass(getActivity(), YueVodDetailsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.relative_recomend_small_one:

                if (null != movieResult && null != movieResult.getData() && movieResult.getData().size() > 2) {
                    intent = new Intent();

                    intent.putExtra("movie_id", movieResult.getData().get(2).getMovie_id());
                    intent.putExtra("category_id", movieResult.getData().get(2).getCategory_id());

                    intent.setClass(getActivity(), YueVodDetailsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.relative_recomend_small_four:

                // Small four is entry 5. With five or fewer entries, clicking it does nothing.
                if (null != movieResult && null != movieResult.getData() && movieResult.getData().size() > 5) {
                    intent = new Intent();

                    intent.putExtra("movie_id", movieResult.getData().get(5).getMovie_id());
                    intent.putExtra("category_id", movieResult.getData().get(5).getCategory_id());

                    intent.setClass(getActivity(), YueVodDetailsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.relative_recomend_small_three:

                if (null != movieResult && null != movieResult.getData() && movieResult.getData().size() > 4) {
                    intent = new Intent();

                    intent.putExtra("movie_id", movieResult.getData().get(4).getMovie_id());
                    intent.putExtra("category_id", movieResult.getData().get(4).getCategory_id());

                    intent.setClass(getActivity(), YueVodDetailsActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHotMovieLoaded(GetHotMovieResult result) {

        if (null != result && null != result.getData() && result.getData().size() > 0) {
            // Sorts by ascending sequence: sequences 3, 1, 2 become 1, 2, 3, so the sequence-1
            // entry lands on the big tile. Collections.sort is stable, so entries with equal
            // sequence keep their received order.
            Collections.sort(result.getData(), new Comparator<MovieDetail>() {
                @Override
                public int compare(MovieDetail lhs, MovieDetail rhs) {
                    if (lhs.getSequence() > rhs.getSequence())
                        return 1;
                    else if (lhs.getSequence() == rhs.getSequence())
                        return 0;
                    else
                        return -1;
                }
            });
            // Assigned only after sorting, so every tile indexes the sorted order. This replaces
            // any earlier result.
            movieResult = result;
            // Posting defers the image work to the handler's queue instead of running it inside
            // this callback.
            handler.post(loadImagesRunnable);
        } else {
            // A null or empty result asks again right away with the first request's arguments. If
            // the next answer is also empty it lands here again.
            presenter.loadHotMovies(false, 0, 1000);
        }

    }

    @Override
    public void onHotMovieError(String str) {
        AppLog.i(TAG, "showErrDialogGetHotMovie str=" + str);
        presenter.loadHotMovies(false, 0, 1000);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);

        // presenter is still null if initViews never ran, for example when onCreateView received a
        // null container.
        if (null != presenter) presenter.cancel();

        if (null != movieResult && null != movieResult.getData()) {
            // Empties the list in place, so movieResult stays non-null but holds no entries. Any
            // later size check sees zero, and the focus listener returns early.
            movieResult.getData().clear();
        }

        Glide.get(getActivity()).clearMemory();

        // clearDiskCache does file work, so it runs on its own short-lived thread instead of the
        // thread calling onDestroy.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(getActivity()).clearDiskCache();
            }
        }).start();

        super.onDestroy();
    }

    /**
     * Posted by onHotMovieLoaded. It switches to the UI thread through the activity, loads each
     * tile whose index the list reaches, then queues a redraw.
     */
    private Runnable loadImagesRunnable = new Runnable() {

        @Override
        public void run() {
            // runOnUiThread runs the block at once when already on the UI thread and otherwise
            // queues it there, so the image views are touched only from the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no stored result nothing is loaded and the redraw is not queued.
                    if (null != movieResult) {

                        // Prefer the banner image, fall back to the poster.
                        if (movieResult.getData().size() > 0) {
                            // The banner URL wins whenever it is non-null; the poster URL is
                            // looked up only when the banner is null. Every tile below uses the
                            // same rule for its own entry.
                            String resultUrl;
                            if (AppUtils.getBannerUrl(movieResult.getData().get(0)) != null) {
                                resultUrl = AppUtils.getBannerUrl(movieResult.getData().get(0));
                            } else {
                                resultUrl = AppUtils.getPosterUrl(movieResult.getData().get(0));
                            }
                            // Transparent is the placeholder while the image loads. All six tiles
                            // pass the same placeholder and final argument.
                            imageLoader.loadImage(resultUrl, bigImage, getActivity(), R.color.transparent, 5.0F);
                        }

                        // Each later tile loads only when the list reaches its index, so a
                        // five-entry list leaves smallFourImage untouched.
                        if (movieResult.getData().size() > 1) {
                            String resultUrl;
                            if (AppUtils.getBannerUrl(movieResult.getData().get(1)) != null) {
                                resultUrl = AppUtils.getBannerUrl(movieResult.getData().get(1));
                            } else {
                                resultUrl = AppUtils.getPosterUrl(movieResult.getData().get(1));
                            }
                            imageLoader.loadImage(resultUrl, verticalImage, getActivity(), R.color.transparent, 5.0F);
                        }
                        if (movieResult.getData().size() > 2) {
                            String resultUrl;
                            if (AppUtils.getBannerUrl(movieResult.getData().get(2)) != null) {
                                resultUrl = AppUtils.getBannerUrl(movieResult.getData().get(2));
                            } else {
                                resultUrl = AppUtils.getPosterUrl(movieResult.getData().get(2));
                            }
                            imageLoader.loadImage(resultUrl, smallOneImage, getActivity(), R.color.transparent, 5.0F);
                        }
                        if (movieResult.getData().size() > 3) {
                            String resultUrl;
                            if (AppUtils.getBannerUrl(movieResult.getData().get(3)) != null) {
                                resultUrl = AppUtils.getBannerUrl(movieResult.getData().get(3));
                            } else {
                                resultUrl = AppUtils.getPosterUrl(movieResult.getData().get(3));
                            }
                            imageLoader.loadImage(resultUrl, smallTwoImage, getActivity(), R.color.transparent, 5.0F);
                        }
                        if (movieResult.getData().size() > 4) {
                            String resultUrl;
                            if (AppUtils.getBannerUrl(movieResult.getData().get(4)) != null) {
                                resultUrl = AppUtils.getBannerUrl(movieResult.getData().get(4));
                            } else {
                                resultUrl = AppUtils.getPosterUrl(movieResult.getData().get(4));
                            }
                            imageLoader.loadImage(resultUrl, smallThreeImage, getActivity(), R.color.transparent, 5.0F);
                        }
                        if (movieResult.getData().size() > 5) {
                            String resultUrl;
                            if (AppUtils.getBannerUrl(movieResult.getData().get(5)) != null) {
                                resultUrl = AppUtils.getBannerUrl(movieResult.getData().get(5));
                            } else {
                                resultUrl = AppUtils.getPosterUrl(movieResult.getData().get(5));
                            }
                            imageLoader.loadImage(resultUrl, smallFourImage, getActivity(), R.color.transparent, 5.0F);
                        }

                        // A zero delay still goes through the handler's queue, so
                        // invalidateRunnable runs after this block has returned, not inside it.
                        handler.postDelayed(invalidateRunnable, 0);
                    }
                }
            });
        }
    };

    /**
     * Redraws rootView after the tile images have been handed to the loader. onCreateView and
     * onDestroy remove it if it is still queued.
     */
    private Runnable invalidateRunnable = new Runnable() {

        @Override
        public void run() {
            rootView.invalidate();
            AppLog.d(TAG, "setBackgroundResource");
        }
    };

    /**
     * Created when the fragment is constructed, so it posts to the looper of the constructing
     * thread. It is declared after the runnables, but they read it only when run, after every
     * field initializer has finished.
     */
    private Handler handler = new Handler();
}
