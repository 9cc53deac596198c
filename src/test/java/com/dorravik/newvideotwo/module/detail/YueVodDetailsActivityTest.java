/*
 * Checks the movie details screen against the API replacement run by ApiServerRule. open launches
 * YueVodDetailsActivity for movie 106 in category 21 and waits until its title appears, and
 * episodes opens the episode panel and waits for its three cells. The tests then drive favourites
 * through VodDao, the episode grid into the player intent, and the feedback dialog into the
 * feedback agent and log. They also cover the failure path for an unknown movie, the spacing of
 * the similar list and the auto-scrolling ScrollTextView. Waiting uses ApiServerRule.await on a
 * condition, because the detail arrives from the server only after launch.
 */
package com.dorravik.newvideotwo.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravik.newvideotwo.ApiServerRule;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.db.WatchRecord;
import com.dorravik.newvideotwo.module.play.MoviePlayActivity;
import com.dorravik.newvideotwo.mvp.bean.MovieDetail;
import com.dorravik.newvideotwo.util.AppUtils;
import com.dorravik.newvideotwo.view.ScrollTextView;
import com.dorravik.wonderfulyueplus.R;
import com.google.gson.Gson;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YueVodDetailsActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Reads a TextView's text under any root; it is used for both the decor view and grid items.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The details screen of the serial 106 (three episodes) in category 21, once its detail is shown. */
    private static YueVodDetailsActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YueVodDetailsActivity.class)
                .putExtra("movie_id", "106").putExtra("category_id", "21");
        final YueVodDetailsActivity activity = Robolectric.buildActivity(YueVodDetailsActivity.class, intent).setup().get();
        // The title is the signal that the detail response has been applied, so the other fields
        // are read only after it.
        ApiServerRule.await(() -> "小城往事".equals(text(activity.getWindow().getDecorView(), R.id.tv_details_name)));
        return activity;
    }

    /** Opens the episode panel and waits for its grid to show every episode. */
    private static RecyclerView episodes(YueVodDetailsActivity activity) throws Exception {
        // The choose button opens the panel. Three children match the serial's three episodes, so
        // the wait ends only when the whole grid is laid out.
        activity.findViewById(R.id.b_details_choose).performClick();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.details_key_grid);
        ApiServerRule.await(() -> grid.getChildCount() == 3);
        return grid;
    }

    @Test
    public void showsTheMovieAndItsEpisodes() throws Exception {
        YueVodDetailsActivity activity = open();
        View root = activity.getWindow().getDecorView();
        // The description starts with its label followed by the title.
        assertTrue(text(root, R.id.tv_details_jieshao).startsWith("简介：小城往事"));
        assertEquals("李静", text(root, R.id.tv_details_director));
        assertEquals("已完结", text(root, R.id.tv_details_rate));
        RecyclerView grid = episodes(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.details_key_arts).getVisibility());
        for (int i = 0; i < 3; i++) {
            // Cells are labelled from 1, while adapter positions start at 0.
            assertEquals("" + (i + 1), text(grid.findViewHolderForAdapterPosition(i).itemView, R.id.bules_item_text));
        }
    }

    @Test
    public void favouriteOnWritesTheAlbumAndOffRemovesIt() throws Exception {
        VodDao dao = new VodDao();
        // Favouriting stores a WatchRecord of type 1, keyed by the movie id joined to _1, with the
        // title and poster path taken from the detail.
        open().findViewById(R.id.b_details_colection).performClick();
        WatchRecord favourite = dao.queryRecordByTypeAndMovieId(1, "106_1");
        assertEquals("小城往事", favourite.getTitle());
        assertEquals("/files/posters/106.png", favourite.getAlbumPic());

        // A second screen for the same movie reads the stored record and offers removal. Clicking
        // again deletes the record and restores the collect label.
        YueVodDetailsActivity again = open();
        assertEquals(again.getString(R.string.remove_from_favorite), text(again.getWindow().getDecorView(), R.id.tv_colection));
        again.findViewById(R.id.b_details_colection).performClick();
        assertNull(dao.queryRecordByTypeAndMovieId(1, "106_1"));
        assertEquals(again.getString(R.string.detail_collect), text(again.getWindow().getDecorView(), R.id.tv_colection));
    }

    @Test
    public void anEpisodeStartsThePlayerWithTheMovieAndItsIndex() throws Exception {
        YueVodDetailsActivity activity = open();
        // Position 1 is the second episode. The player receives that zero-based index as sets,
        // together with the whole movie, whose stream at index 1 carries the second episode's
        // media code.
        episodes(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoviePlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("sets", -1));
        MovieDetail movie = (MovieDetail) started.getSerializableExtra("videoinfo");
        assertEquals("106", movie.getMovie_id());
        assertEquals("m106-2", movie.getStreaming().get(1).getMedia_code());
    }

    @Test
    public void feedbackHandsTheChosenProblemAndTheMovieToTheService() throws Exception {
        YueVodDetailsActivity activity = open();
        activity.findViewById(R.id.b_details_feedback).performClick();
        // The latest dialog is the feedback dialog just opened; choosing the mosaic option and
        // then submit sends the report and shows the thanks view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.feedback_mosaic).performClick();
        dialog.findViewById(R.id.feedback_submit).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedback_thks).getVisibility());
        // The message sent is the last reply of the default conversation: the problem label, a
        // colon, then a map-like dump of the movie that includes channelName. The contact info
        // must also carry apk_version, and the first FeedbackReporter log line repeats the type
        // and the channel.
        List<Reply> replies = new FeedbackAgent(activity).getDefaultConversation().getReplyList();
        String sent = replies.get(replies.size() - 1).content;
        assertTrue(sent, sent.startsWith("画面马赛克:{"));
        assertTrue(sent, sent.contains("channelName=小城往事"));
        assertNotNull(new FeedbackAgent(activity).getUserInfo().getContact().get("apk_version"));
        String reported = ShadowLog.getLogsForTag("FeedbackReporter").get(0).msg;
        assertTrue(reported, reported.startsWith("type=FB_MOSAIC ") && reported.contains("channel=小城往事"));
    }

    @Test
    public void aMovieTheServerLacksEndsTheLoadingAfterItsRetry() throws Exception {
        // Movie 999 is absent from the replacement. After the screen's retry it must show a toast
        // and close its loading dialog rather than leave it up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YueVodDetailsActivity.class)
                .putExtra("movie_id", "999").putExtra("category_id", "21");
        Robolectric.buildActivity(YueVodDetailsActivity.class, intent).setup();
        ApiServerRule.await(() -> ShadowToast.getLatestToast() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onlyTheLastSimilarTitleHasNoSpacingAfterIt() throws Exception {
        List<MovieDetail> similar = new ArrayList<MovieDetail>();
        // Eight similar serials in category 21 are cached, more than the list lays out at once.
        for (int i = 0; i < 8; i++) {
            similar.add(new Gson().fromJson("{\"movie_id\":\"30" + i + "\",\"category_id\":\"21\",\"categories\":[\"21\"],"
                    + "\"title\":\"S" + i + "\",\"media_type\":\"serial\",\"last_update\":\"2024-01-01T00:00:00\"}", MovieDetail.class));
        }
        AppUtils.cacheMovieDetails(similar);
        final RecyclerView list = (RecyclerView) open().findViewById(R.id.similar_recycle);
        ApiServerRule.await(() -> list.getChildCount() > 0);
        assertTrue(list.getChildCount() < 8);
        // A laid-out item other than the last adapter item has a right decoration of 7. Only
        // position 7, reached by scrolling, gets 0.
        assertEquals(7, list.getLayoutManager().getRightDecorationWidth(list.getChildAt(list.getChildCount() - 1)));
        list.scrollToPosition(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getLayoutManager().getRightDecorationWidth(list.findViewHolderForAdapterPosition(7).itemView));
    }

    @Test
    public void aLongTextStopsScrollingOnceItsViewIsDetached() {
        // A bare host activity with a 100 by 20 view makes five lines of text overflow, so the
        // view scrolls itself vertically over time.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollTextView text = new ScrollTextView(host);
        host.setContentView(text, new ViewGroup.LayoutParams(100, 20));
        text.setText("1\n2\n3\n4\n5");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(text.getScrollY() > 0);
        // Replacing the content detaches the view, and its scroll position must then stay
        // unchanged for two more seconds.
        host.setContentView(new View(host));
        int scrolled = text.getScrollY();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(scrolled, text.getScrollY());
    }
}
