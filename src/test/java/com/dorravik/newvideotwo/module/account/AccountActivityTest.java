/*
 * Drives AccountActivity under Robolectric, with watch records and categories written through
 * VodDao before the activity starts. Assertions read the left menu and the row list of the first
 * fragment to check grouping, edit mode, deletion, focus and opening details. The helpers find
 * views by adapter position, so items must already be laid out; key sends a key down and then runs
 * the main looper so that posted focus and list changes settle. menuState is static, so setUp
 * resets it, and tearDown ends the controller that each test's start built.
 */
package com.dorravik.newvideotwo.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorravik.newvideotwo.ApiServerRule;
import com.dorravik.newvideotwo.db.Category;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.db.WatchRecord;
import com.dorravik.newvideotwo.module.detail.YueVodDetailsActivity;
import com.dorravik.newvideotwo.utils.DateUtils;
import com.dorravik.wonderfulyueplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class AccountActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();
    private final VodDao dao = new VodDao();
    private ActivityController<AccountActivity> controller;
    private AccountActivity activity;

    @Before
    public void setUp() {
        // Resetting it makes every test start outside edit mode, where menuState is 0 and the
        // edit-mode assertions compare against 1.
        AccountActivity.menuState = 0;
    }

    @After
    public void tearDown() {
        // This expects start to have run; a test that never starts the activity would hit a
        // NullPointerException here.
        controller.pause().stop().destroy();
    }

    /**
     * The date is daysAgo days before now, so 0 falls in the today group and 1 in the yesterday
     * group. Every record uses category "11" and media type "movie".
     */
    private void record(String movieId, int type, String title, int daysAgo) {
        WatchRecord record = new WatchRecord();
        record.setMovieId(movieId);
        record.setTypeId(type);
        record.setTitle(title);
        record.setCategoryId("11");
        record.setMediaType("movie");
        record.setTime(DateUtils.formatDate(DateUtils.daysBefore(new Date(), daysAgo)));
        dao.saveRecord(record);
    }

    /**
     * setup brings the activity to resumed, then idle runs the loads it posted, so rows exist
     * before any reads.
     */
    private void start(Intent intent) {
        controller = Robolectric.buildActivity(AccountActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View contentView(int id) {
        // Assumes the content is the first fragment the activity's fragment manager holds.
        return activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(id);
    }

    private RecyclerView rows() {
        return (RecyclerView) contentView(R.id.row_list);
    }

    /** The media item at index of the history group at group (its row list holds one grid per group). */
    private View historyItem(int group, int index) {
        // Each outer row is one day group and holds its own grid, R.id.media. Both positions must
        // be laid out, or the lookup returns null.
        RecyclerView media = rows().findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.media);
        return media.findViewHolderForAdapterPosition(index).itemView;
    }

    private String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private View leftItem() {
        RecyclerView left = activity.findViewById(R.id.leftView);
        return left.findViewHolderForAdapterPosition(0).itemView;
    }

    /** A key pressed on the focused view. */
    private void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle();
    }

    private void history() {
        // All three are history (type 0): Heat and Leon today and Casino yesterday, saved in that
        // order.
        record("7_0", 0, "Heat", 0);
        record("8_0", 0, "Leon", 0);
        record("9_0", 0, "Casino", 1);
        start(new Intent());
    }

    @Test
    public void historyIsGroupedByDayUnderOneMenuEntry() {
        history();
        assertEquals("播放记录", text(leftItem(), R.id.item_title));
        RecyclerView rows = rows();
        // Two rows here means two days.
        assertEquals(2, rows.getAdapter().getItemCount());
        View today = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("今天", text(today, R.id.title));
        assertEquals("共2部", text(today, R.id.count));
        // Within today Heat sits at index 0 and Leon at 1, which is the order they were saved.
        assertEquals("Leon", text(historyItem(0, 1), R.id.title));
        assertEquals("昨天", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.title));
        assertEquals("Casino", text(historyItem(1, 0), R.id.title));
    }

    @Test
    public void favouritesOfAFolderAndItsChildFolderShowInOneGrid() {
        // Category 11 sits under top category 1, titled 电影. The favourites saved with category 11
        // show under the menu entry 电影收藏, so a child folder's favourites roll up into its top
        // folder.
        Category top = new Category();
        top.setCategoryId("1");
        top.setParentId("0");
        top.setTitle("电影");
        top.setDepth(1);
        dao.saveCategory(top);
        Category child = new Category();
        child.setCategoryId("11");
        child.setParentId("1");
        dao.saveCategory(child);
        for (int i = 1; i <= 6; i++) {
            record(i + "_1", 1, "Fav" + i, 0);
        }
        start(new Intent().putExtra("type", 1));
        assertEquals("电影收藏", text(leftItem(), R.id.item_title));
        // Unlike history, favourites form one flat grid, so six records give six rows.
        assertEquals(6, rows().getAdapter().getItemCount());
        assertEquals("Fav6", text(rows().findViewHolderForAdapterPosition(5).itemView, R.id.title));

        // The menu key opens the edit mode; a click there deletes the entry, also when the grid loses a row.
        rows().findViewHolderForAdapterPosition(0).itemView.requestFocus();
        key(KeyEvent.KEYCODE_MENU);
        // In edit mode, clicking the last entry (position 5) deletes it. Focus must then land on
        // the new last entry at 4, because 5 no longer exists.
        rows().findViewHolderForAdapterPosition(5).itemView.performClick();
        idle();
        assertEquals(5, rows().getAdapter().getItemCount());
        assertTrue(rows().findViewHolderForAdapterPosition(4).itemView.hasFocus());
        assertEquals(5, dao.queryRecordsByTypeAndCategory(1, "11").size());

        // The delete item empties the grid. clear_layout then leaves no favourite of category 11
        // in the database and shows the empty tip.
        contentView(R.id.top_menu_delete_layout).performClick();
        assertEquals(0, rows().getAdapter().getItemCount());
        activity.findViewById(R.id.clear_layout).performClick();
        assertEquals(0, dao.queryRecordsByTypeAndCategory(1, "11").size());
        assertEquals(View.VISIBLE, contentView(R.id.no_data_tip).getVisibility());
    }

    @Test
    public void deletingOneHistoryEntryThenAllEmptiesListAndDatabase() {
        history();
        // The left menu item has focus here, and the menu key still enters edit mode.
        key(KeyEvent.KEYCODE_MENU);
        // Deleting Heat moves Leon to index 0 and lowers today's count to 共1部. Heat's row leaves
        // the database too.
        historyItem(0, 0).performClick();
        idle();
        assertEquals("Leon", text(historyItem(0, 0), R.id.title));
        assertEquals("共1部", text(rows().findViewHolderForAdapterPosition(0).itemView, R.id.count));
        assertNull(dao.findRecordByMovieIdAndType("7_0", 0));

        activity.findViewById(R.id.clear_layout).performClick();
        assertEquals(0, rows().getAdapter().getItemCount());
        // Both day windows are summed so that neither today's nor yesterday's rows can remain.
        assertEquals(0, dao.queryRecordsByTypeAndTime(0, 0).size() + dao.queryRecordsByTypeAndTime(0, 1).size());
        assertEquals(View.VISIBLE, contentView(R.id.no_data_tip).getVisibility());
    }

    @Test
    public void menuKeysToggleEditModeAndMoveFocusBetweenMenuAndList() {
        history();
        View left = leftItem();
        // The left menu item starts with focus.
        assertTrue(left.hasFocus());
        key(KeyEvent.KEYCODE_MENU);
        assertEquals(1, AccountActivity.menuState);
        assertEquals(View.VISIBLE, contentView(R.id.top_menu_exit_layout).getVisibility());
        assertEquals(View.GONE, contentView(R.id.top_title).getVisibility());
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(0, AccountActivity.menuState);
        assertEquals(View.GONE, contentView(R.id.top_menu_exit_layout).getVisibility());

        // Right moves focus from the menu to the first history item, and left returns it to the
        // same menu view.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(historyItem(0, 0).hasFocus());
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(left.hasFocus());
    }

    @Test
    public void anEntryOpensItsDetails() {
        history();
        // Outside edit mode a click opens details. The stored movie id "7_0" arrives as "7", and
        // the category comes from the record.
        historyItem(0, 0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(YueVodDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("movie_id"));
        assertEquals("11", started.getStringExtra("category_id"));
    }

    @Test
    public void deleteInEditModeRemovesTheFolderFavouritesFromTheDatabase() {
        // Here category 11 is itself a top folder of depth 1, with no parent folder.
        Category top = new Category();
        top.setCategoryId("11");
        top.setParentId("0");
        top.setTitle("电影");
        top.setDepth(1);
        dao.saveCategory(top);
        record("1_1", 1, "Fav1", 0);
        record("2_1", 1, "Fav2", 0);
        start(new Intent().putExtra("type", 1));
        key(KeyEvent.KEYCODE_MENU);
        // Unlike the grid test, the delete item alone already removes these favourites from the
        // database.
        contentView(R.id.top_menu_delete_layout).performClick();
        idle();
        assertEquals(0, rows().getAdapter().getItemCount());
        assertEquals(0, dao.queryRecordsByTypeAndCategory(1, "11").size());
    }

    @Test
    public void backOnTheHistoryDeleteItemOnlyLeavesEditMode() {
        history();
        key(KeyEvent.KEYCODE_MENU);
        contentView(R.id.top_menu_delete_layout).requestFocus();
        key(KeyEvent.KEYCODE_BACK);
        // key sends only the key down, so the key up is added here. The back must leave edit mode
        // without finishing the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(0, AccountActivity.menuState);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aReusedHistoryItemShowsNoWatchedTextForAMovieWithoutResumeTime() {
        // No type is set on this serial, yet the test expects it at position 0 of today's history
        // with its update text visible.
        WatchRecord serial = new WatchRecord();
        serial.setMovieId("6_0");
        serial.setCategoryId("11");
        serial.setMediaType("serial");
        serial.setPlayIndexTitle("第3集");
        serial.setTime(DateUtils.formatDate(new Date()));
        dao.saveRecord(serial);
        record("7_0", 0, "Heat", 0);
        start(new Intent());
        RecyclerView media = rows().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.media);
        RecyclerView.ViewHolder item = media.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, item.itemView.findViewById(R.id.item_update).getVisibility());
        // Binding position 1 reuses the serial's view holder for Heat. item_update must turn GONE,
        // so each bind has to reset that view and not keep the serial's state.
        media.getAdapter().bindViewHolder(item, 1);
        assertEquals("Heat", text(item.itemView, R.id.title));
        assertEquals(View.GONE, item.itemView.findViewById(R.id.item_update).getVisibility());
    }
}
