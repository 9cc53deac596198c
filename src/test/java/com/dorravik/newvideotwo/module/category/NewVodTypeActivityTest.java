/*
 * Drives the category listing screen under Robolectric with Chinese resources. Each test stores
 * categories through VodDao, marking one as synced by saving an EpgDownload section with status 1,
 * and caches movie details through AppUtils. It then launches NewVodTypeActivity with a
 * GetColumnsResultData extra named VOD_TYPE for the top category. The left list holds the
 * sub-categories, the grid holds the chosen one's albums or its own sub-categories, and a filter
 * panel narrows the albums by country. Helpers read visible item texts and view holders from the
 * RecyclerViews, and every interaction is followed by idling the main looper so posted and delayed
 * work runs before the assertions.
 */
package com.dorravik.newvideotwo.module.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorravik.newvideotwo.ApiServerRule;
import com.dorravik.newvideotwo.db.Category;
import com.dorravik.newvideotwo.db.EpgDownload;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.module.detail.YueVodDetailsActivity;
import com.dorravik.newvideotwo.mvp.bean.MovieDetail;
import com.dorravik.newvideotwo.mvp.beanResult.GetColumnsResultData;
import com.dorravik.newvideotwo.util.AppUtils;
import com.dorravik.wonderfulyueplus.R;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class NewVodTypeActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();
    /**
     * Used directly to seed categories and sections; the screen reads the same stored data, as the
     * sync tests below show by changing it after launch.
     */
    private final VodDao dao = new VodDao();
    /**
     * Set by start and read by every helper, so start must run before shown, item or text.
     */
    private NewVodTypeActivity activity;

    /**
     * Builds the movie through Gson from a JSON literal, so fields are filled by their JSON names.
     * category_id and the single entry of categories get the same id, and sequence drives the grid
     * order, which the first test expects descending (3, 2, 1). Arguments are spliced in
     * unescaped, so they must not contain quotes.
     */
    private static MovieDetail movie(String id, String category, String title, String country, int sequence) {
        return new Gson().fromJson("{\"movie_id\":\"" + id + "\",\"category_id\":\"" + category + "\",\"categories\":[\""
                + category + "\"],\"title\":\"" + title + "\",\"media_type\":\"movie\",\"country\":\"" + country
                + "\",\"release_year\":2020,\"sequence\":" + sequence + ",\"last_update\":\"2024-01-01T00:00:00\"}",
                MovieDetail.class);
    }

    /**
     * Stores a category with state 1 and the title reused as subtitle. synced adds the status-1
     * section, without which the category's albums stay hidden. Calling it again for an existing
     * id with synced true is how a test makes a sync complete after launch.
     */
    private void category(String id, String parent, String title, boolean synced) {
        Category category = new Category();
        category.setCategoryId(id);
        category.setParentId(parent);
        category.setTitle(title);
        category.setSubtitle(title);
        category.setState(1);
        dao.saveCategory(category);
        if (synced) {
            EpgDownload section = new EpgDownload();
            section.categoryId = id;
            section.status = 1;
            dao.saveSection(section);
        }
    }

    /**
     * setup drives the activity to the resumed state, and the idle lets the first load show the
     * first sub-category's albums before any assertion.
     */
    private void start(String typeId) {
        GetColumnsResultData type = new GetColumnsResultData();
        type.setCategory_id(typeId);
        type.setTitle("电影");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewVodTypeActivity.class).putExtra("VOD_TYPE", type);
        activity = Robolectric.buildActivity(NewVodTypeActivity.class, intent).setup().get();
        idle();
    }

    /**
     * Advances the paused main looper's clock by two seconds, running posted tasks and delayed
     * tasks that fall due in that window; the sync tests rely on this to reach the screen's later
     * reloads.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Only children currently laid out count, in layout order, so items scrolled off screen are
     * absent and hidden children are skipped. text is the id of the TextView inside each item.
     */
    private List<String> shown(int list, int text) {
        RecyclerView view = activity.findViewById(list);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i).getVisibility() == View.VISIBLE) {
                texts.add(((TextView) view.getChildAt(i).findViewById(text)).getText().toString());
            }
        }
        return texts;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position not laid out, which would make
     * this throw; tests only ask for positions already on screen.
     */
    private View item(int list, int position) {
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void menuListsCategoriesWhoseAlbumsShowSortedAndOpenTheirDetails() {
        // Movies 101, 102 and 103 sit in sub-category 11 with sequences 1, 3, 2, and movie 201
        // sits in 12. The grid for 11 therefore reads 102, 103, 101.
        category("1", "0", "电影", true);
        category("11", "1", "动作", true);
        category("12", "1", "喜剧", true);
        AppUtils.cacheMovieDetails(new ArrayList<MovieDetail>(Arrays.asList(movie("101", "11", "疾风", "中国", 1),
                movie("102", "11", "铁拳", "中国", 3), movie("103", "11", "追踪", "美国", 2), movie("201", "12", "笑谈", "中国", 1))));
        start("1");

        // The left list holds only the children of type 1. The subtitle carries the first child's
        // title after a slash, because that child is selected on launch.
        assertEquals(Arrays.asList("动作", "喜剧"), shown(R.id.yue_left_item_list, R.id.all_page_item_name));
        assertEquals(Arrays.asList("铁拳", "追踪", "疾风"), shown(R.id.new_movieList, R.id.yue_video_name));
        assertEquals("/动作", ((TextView) activity.findViewById(R.id.yue_movelist_subtitle)).getText().toString());

        // Focus alone, without a click, switches the grid to the second sub-category once the
        // looper idles.
        item(R.id.yue_left_item_list, 1).requestFocus();
        idle();
        assertEquals(Arrays.asList("笑谈"), shown(R.id.new_movieList, R.id.yue_video_name));

        // The details intent carries both the movie id and the category the album was listed
        // under.
        item(R.id.new_movieList, 0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(YueVodDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("201", details.getStringExtra("movie_id"));
        assertEquals("12", details.getStringExtra("category_id"));
    }

    @Test
    public void filterByCountryNarrowsTheAlbums() {
        // Movie 103's country holds two names joined by a slash, which the filter splits and
        // merges with the others. The area list therefore shows two distinct countries, and
        // choosing the second keeps 102 and 103, whose country includes it.
        category("1", "0", "电影", true);
        category("11", "1", "动作", true);
        AppUtils.cacheMovieDetails(new ArrayList<MovieDetail>(Arrays.asList(movie("101", "11", "疾风", "中国", 1),
                movie("102", "11", "追踪", "美国", 2), movie("103", "11", "铁拳", "中国/美国", 3))));
        start("1");
        assertEquals(3, shown(R.id.new_movieList, R.id.yue_video_name).size());

        // The filter button opens the panel; the idle lets its country list lay out before its
        // items are read.
        activity.findViewById(R.id.yue_movie_list_filter_re).performClick();
        idle();
        assertEquals(Arrays.asList("中国", "美国"), shown(R.id.new_filter_list_area, R.id.new_filter_name));
        item(R.id.new_filter_list_area, 1).performClick();
        idle();
        assertEquals(Arrays.asList("追踪", "铁拳"), shown(R.id.new_movieList, R.id.yue_video_name));
    }

    @Test
    public void categoryStillSyncingShowsItsAlbumsOnceTheSyncRecordsThem() {
        // Category 11 is stored without a section, so its cached movie must stay hidden at launch.
        category("1", "0", "电影", true);
        category("11", "1", "动作", false);
        AppUtils.cacheMovieDetails(new ArrayList<MovieDetail>(Arrays.asList(movie("101", "11", "疾风", "中国", 1))));
        start("1");
        assertEquals(0, shown(R.id.new_movieList, R.id.yue_video_name).size());

        // Saving the section afterwards, with no user action, is picked up within the two idled
        // seconds, so the screen re-checks the sync state on its own.
        category("11", "1", "动作", true);
        idle();
        assertEquals(Arrays.asList("疾风"), shown(R.id.new_movieList, R.id.yue_video_name));
    }

    @Test
    public void categoryWithSubCategoriesShowsThemAsItemsThatOpenTheirListing() {
        category("1", "0", "电影", true);
        category("11", "1", "动作", true);
        // Sub-category 111 under 11 makes 11 show it as a grid item instead of albums, even though
        // no movie is cached.
        category("111", "11", "武侠", true);
        start("1");
        assertEquals(Arrays.asList("武侠"), shown(R.id.new_movieList, R.id.yue_video_name));

        // Clicking that item opens another instance of the same screen, with 111 as the VOD_TYPE.
        item(R.id.new_movieList, 0).performClick();
        Intent listing = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewVodTypeActivity.class.getName(), listing.getComponent().getClassName());
        assertEquals("111", ((GetColumnsResultData) listing.getSerializableExtra("VOD_TYPE")).getCategory_id());
    }

    /**
     * Seeds one synced sub-category with count movies whose sequence falls from count to 1, so
     * titles are expected in index order. For count 3, the sequences 3, 2, 1 belong to the titles
     * ending in 0, 1, 2.
     */
    private void actionAndAlbums(int count) {
        category("1", "0", "电影", true);
        category("11", "1", "动作", true);
        ArrayList<MovieDetail> movies = new ArrayList<MovieDetail>();
        for (int i = 0; i < count; i++) {
            movies.add(movie("" + (101 + i), "11", "片" + i, "中国", count - i));
        }
        AppUtils.cacheMovieDetails(movies);
        start("1");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends only the key-down event, then idles so handlers posted by the key run.
     */
    private void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle();
    }

    @Test
    public void filterMenuOpenedByTheMenuKeySearches() {
        actionAndAlbums(3);
        // The menu key opens the same filter menu layout that the filter button uses.
        key(KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yue_type_details_menulayout).getVisibility());
        // Searching with nothing chosen keeps all three albums in sequence order.
        activity.findViewById(R.id.filter_search).performClick();
        idle();
        assertEquals(Arrays.asList("片0", "片1", "片2"), shown(R.id.new_movieList, R.id.yue_video_name));
    }

    @Test
    public void filterResetShowsTheCountsOfTheReloadedAlbums() {
        actionAndAlbums(3);
        // Clear reloads the albums and must refresh the page indicator and the total, here one
        // page and three albums.
        activity.findViewById(R.id.yue_movie_list_filter_re).performClick();
        idle();
        activity.findViewById(R.id.filter_search_clear).performClick();
        idle();
        assertEquals(3, shown(R.id.new_movieList, R.id.yue_video_name).size());
        assertEquals("1/1页", text(R.id.yue_movelist_page));
        assertEquals("共3部", text(R.id.yue_movelist_total_num));
    }

    @Test
    public void rightOnTheLastCellOfTheLastPageKeepsThePage() {
        // Ten albums fit on one page, so pressing right on position 9 must not move to a page that
        // does not exist.
        actionAndAlbums(10);
        View last = item(R.id.new_movieList, 9);
        last.requestFocus();
        // The activity's reported focus is set to the same cell, so the key is handled as coming
        // from it.
        shadowOf(activity).setCurrentFocus(last);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("1/1页", text(R.id.yue_movelist_page));
    }

    @Test
    public void rightWithNoFocusedViewIsIgnored() {
        actionAndAlbums(3);
        // Robolectric's activity reports a current focus only when a test sets one.
        shadowOf(activity).setCurrentFocus(null);
        // With no reported focus, the key must be ignored without failing, leaving page 1 of 1.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("1/1页", text(R.id.yue_movelist_page));
    }

    @Test
    public void categoryStillSyncingShowsItsAlbumsAfterFocusLeavesAndReturns() {
        category("1", "0", "电影", true);
        category("11", "1", "动作", false);
        AppUtils.cacheMovieDetails(new ArrayList<MovieDetail>(Arrays.asList(movie("101", "11", "疾风", "中国", 1))));
        start("1");
        // Focus moves to the filter button and back to the first sub-category before the sync is
        // recorded, so the reload must still happen after focus left and returned.
        activity.findViewById(R.id.yue_movie_list_filter_re).requestFocus();
        item(R.id.yue_left_item_list, 0).requestFocus();
        category("11", "1", "动作", true);
        idle();
        assertEquals(Arrays.asList("疾风"), shown(R.id.new_movieList, R.id.yue_video_name));
    }

    @Test
    public void albumWithoutMediaTypeShowsInTheGrid() {
        category("1", "0", "电影", true);
        category("11", "1", "动作", true);
        MovieDetail untyped = movie("101", "11", "疾风", "中国", 1);
        // The JSON helper always sets media_type, so the field is cleared by reflection after
        // parsing to check that an album with no type still shows.
        ReflectionHelpers.setField(untyped, "media_type", null);
        AppUtils.cacheMovieDetails(new ArrayList<MovieDetail>(Arrays.asList(untyped)));
        start("1");
        assertEquals(Arrays.asList("疾风"), shown(R.id.new_movieList, R.id.yue_video_name));
    }

    @Test
    public void scrolledCountryListHighlightsOnlyTheChosenCountry() {
        category("1", "0", "电影", true);
        category("11", "1", "动作", true);
        // Thirty countries, C0 to C29, in one slash-joined value make the area list longer than
        // the panel, so scrolling recycles its rows.
        StringBuilder countries = new StringBuilder("C0");
        for (int i = 1; i < 30; i++) {
            countries.append("/C").append(i);
        }
        AppUtils.cacheMovieDetails(new ArrayList<MovieDetail>(Arrays.asList(movie("101", "11", "疾风", countries.toString(), 1))));
        start("1");
        activity.findViewById(R.id.yue_movie_list_filter_re).performClick();
        idle();
        // Position 1 is C1. Focus then moves to the search button, so the highlight must come from
        // the choice and not from focus.
        item(R.id.new_filter_list_area, 1).requestFocus();
        item(R.id.new_filter_list_area, 1).performClick();
        activity.findViewById(R.id.filter_search).requestFocus();
        RecyclerView areas = activity.findViewById(R.id.new_filter_list_area);
        int highlight = activity.getResources().getColor(R.color.setting_text_select);
        // Each of the 20 steps scrolls by one row height and checks every row on screen. A
        // recycled row that kept C1's highlight under another name fails, with that country as the
        // message.
        for (int step = 0; step < 20; step++) {
            areas.scrollBy(0, areas.getChildAt(0).getHeight());
            for (int i = 0; i < areas.getChildCount(); i++) {
                TextView name = areas.getChildAt(i).findViewById(R.id.new_filter_name);
                String country = name.getText().toString();
                assertEquals(country, country.equals("C1"), name.getCurrentTextColor() == highlight);
            }
        }
    }
}
