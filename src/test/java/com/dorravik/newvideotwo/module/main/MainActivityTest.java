/*
 * Starts the home screen on a landscape television configuration, out of touch mode, against the
 * API replacement. start builds the activity, idles the main looper and copies the window's real
 * focus into the shadow so key handling sees it. The tests cover the column row and hot-movie
 * tiles with the intents they launch, and the album sync the home screen triggers. Others cover
 * pushed notices read from a message broker queue, which show as their own windows and leave five
 * seconds after a dismissal message, plus the double-back exit and the HomeFragment view surviving
 * a detach and attach.
 */
package com.dorravik.newvideotwo.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.branenor.codec.DesUtils;
import com.dorravik.newvideotwo.ApiServerRule;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.module.account.AccountActivity;
import com.dorravik.newvideotwo.module.category.NewVodTypeActivity;
import com.dorravik.newvideotwo.module.detail.YueVodDetailsActivity;
import com.dorravik.newvideotwo.module.home.HomeFragment;
import com.dorravik.newvideotwo.module.setting.SettingActivity;
import com.dorravik.newvideotwo.mvp.beanResult.GetColumnsResultData;
import com.dorravik.wonderfulyueplus.R;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** Home started directly, behind the licence check, against the API replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class MainActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();
    private final VodDao dao = new VodDao();

    private MainActivity start() {
        // a box driven by its remote is not in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work posted during setup, so the focus read next is the settled one.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's activity reports the focus it is told of
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        return activity;
    }

    /** Albums of every movie column's categories, which the sync fills from the replacement. */
    private long albums() {
        // Sums six category ids across the movie columns; the first test waits for this total to
        // reach 12 as the sign that the sync has finished.
        long n = 0;
        for (String id : new String[]{"11", "12", "21", "22", "31", "41"}) {
            n += dao.countAlbumsByCategoryId(id);
        }
        return n;
    }

    private static boolean labelShown(MainActivity activity, int tile, int label, String text) {
        // The label is checked only after its tile takes focus, and it must be both visible and
        // equal to the expected text.
        activity.findViewById(tile).requestFocus();
        TextView view = activity.findViewById(label);
        return view.getVisibility() == View.VISIBLE && text.equals(view.getText().toString());
    }

    private static Intent click(MainActivity activity, View view) {
        // Returns the next intent the click started, or null when the click started none.
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsColumnsAndHotMoviesAndSyncsAlbums() throws Exception {
        final MainActivity activity = start();
        RecyclerView row = activity.findViewById(R.id.home_index_item_list);
        // Six columns, the first labelled as the home page and holding the initial focus.
        assertEquals(6, row.getAdapter().getItemCount());
        assertEquals("首页", ((TextView) row.getChildAt(0).findViewById(R.id.yue_home_index_item_name)).getText().toString());
        assertTrue(row.getChildAt(0).hasFocus());

        // the hot movies sorted by sequence: 106 (a finished serial) first
        ApiServerRule.await(() -> albums() == 12
                && labelShown(activity, R.id.relative_recomend_big, R.id.recomend_big_title, "小城往事"));
        assertEquals("已完结", ((TextView) activity.findViewById(R.id.recomend_big_state)).getText().toString());
        assertEquals(3, dao.countAlbumsByCategoryId("11"));
        assertEquals("春风里", dao.findAlbumByMovieId("107").getTitle());

        Intent details = click(activity, activity.findViewById(R.id.relative_recomend_big));
        assertEquals(YueVodDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("106", details.getStringExtra("movie_id"));
        assertEquals("21", details.getStringExtra("category_id"));

        // Child 2 opens the category screen for column 2, child 5 opens the settings, and the
        // history tile opens the account screen with type 0.
        Intent column = click(activity, row.getChildAt(2));
        assertEquals(NewVodTypeActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("2", ((GetColumnsResultData) column.getSerializableExtra("VOD_TYPE")).getCategory_id());
        assertEquals(SettingActivity.class.getName(), click(activity, row.getChildAt(5)).getComponent().getClassName());
        Intent history = click(activity, activity.findViewById(R.id.relative_index_history));
        assertEquals(AccountActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(0, history.getIntExtra("type", -1));
    }

    @Test
    public void pushedNoticeShowsAndGoesAfterDismissal() throws Exception {
        // the uid as WelcomeActivity stores it
        NewDTVApp.getInstance().prefs.edit().putString("uid", DesUtils.encrypt("home1", "YOUR_KEY")).commit();
        // The factory defaults connect to a local broker.
        Connection connection = new ConnectionFactory().newConnection();
        Channel channel = connection.createChannel();
        String queue = "com.dorravik.wonderfulyueplus.home1";
        // The queue is declared non-durable, non-exclusive and not auto-deleted, then purged so
        // that messages left by an earlier run cannot show.
        channel.queueDeclare(queue, false, false, false, null);
        channel.queuePurge(queue);
        MainActivity activity = start();

        // Type 200 carries the notice text as UTF-8 bytes.
        channel.basicPublish("", queue, new AMQP.BasicProperties.Builder().type("200").build(), "今晚 2:00 维护".getBytes("UTF-8"));
        ApiServerRule.await(() -> noticeShown(activity, "今晚 2:00 维护"));
        // Type 203 with an empty body dismisses the notice. An empty queue shows the consumer took
        // the message, and the sleep gives its thread time to post to the main looper before the
        // idle.
        channel.basicPublish("", queue, new AMQP.BasicProperties.Builder().type("203").build(), new byte[0]);
        ApiServerRule.await(() -> channel.messageCount(queue) == 0);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Right after the dismissal the notice is still up, because it leaves only after a delay.
        assertTrue(noticeShown(activity, "今晚 2:00 维护"));
        // gone five seconds after the dismissal
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(noticeShown(activity, "今晚 2:00 维护"));
        connection.close();
    }

    private static boolean noticeShown(MainActivity activity, String text) {
        // Scans the root views the window manager holds, because the notice is added as its own
        // window and not inside the activity's layout.
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        for (View view : windowManager.getViews()) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only shows the hint toast and opens a two-second window.
        activity.dispatchKeyEvent(back);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.press_again_to_exits), ShadowToast.getTextOfLatestToast());
        // past two seconds a press only opens a new window
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.dispatchKeyEvent(back);
        assertFalse(activity.isFinishing());
        // A press inside the window opened by the previous press finishes the activity.
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeViewComesBackWhenItsFragmentIsAttachedAgain() {
        MainActivity activity = start();
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment home = null;
        // Keeps the last HomeFragment found; if none was added, home stays null and the test fails
        // at getView.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof HomeFragment) {
                home = fragment;
            }
        }
        View view = home.getView();
        // commitNow applies each transaction at once, so the view is checked after a real detach
        // and attach.
        manager.beginTransaction().detach(home).commitNow();
        manager.beginTransaction().attach(home).commitNow();
        // The same view instance must be reused and put back into the window, not rebuilt.
        assertSame(view, home.getView());
        assertTrue(view.isAttachedToWindow());
    }
}
