/*
 * Tests NewSearchActivity's on-screen keyboard search under Robolectric. Before each test,
 * categories and albums are written through VodDao, and the activity is started with a
 * GetColumnsResultData naming the type to search. press clicks keys and then runs the main looper;
 * shown reads the titles from the grid adapter and checks that one child is laid out per title.
 * The tests cover narrowing by typed letters, the count and page texts, the empty-result toast,
 * the delete keys, and focus moves between the keyboard and the grid.
 */
package com.dorravik.newvideotwo.module.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorravik.newvideotwo.ApiServerRule;
import com.dorravik.newvideotwo.adapter.MovieTypeDetailsAdapter;
import com.dorravik.newvideotwo.db.Album;
import com.dorravik.newvideotwo.db.Category;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.module.detail.YueVodDetailsActivity;
import com.dorravik.newvideotwo.mvp.beanResult.GetColumnsResultData;
import com.dorravik.newvideotwo.util.PinyinHelper;
import com.dorravik.wonderfulyueplus.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class NewSearchActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private final VodDao dao = new VodDao();
    private NewSearchActivity activity;

    private Album album(String id, String category, String title) {
        Album album = new Album();
        album.setMovieId(id);
        album.setCategoryId(category);
        album.setTitle(title);
        // shortName takes element 0 of PinyinHelper's result, and the typed keys are matched
        // against it: "zg" finds 中国合伙人 and 中国机长 below.
        album.setShortName(PinyinHelper.getPinyinInitialsAndFull(title)[0]);
        album.setMediaType("movie");
        return album;
    }

    private void category(String id, String parent) {
        Category category = new Category();
        category.setCategoryId(id);
        category.setParentId(parent);
        dao.saveCategory(category);
    }

    /** The albums of the type 电影 (1, with 11 and 12 under it) and one of another type. */
    @Before
    public void startSearchInMovies() {
        // Type 1 has children 11 and 12. Category 2 is never saved, so it has no children.
        category("1", "0");
        category("11", "1");
        category("12", "1");
        // 中国医生 matches the same letters but lies in category 2, so a search within type 1 must
        // leave it out. 战狼 does not match "zg".
        dao.insertAlbums(Arrays.asList(album("101", "11", "中国合伙人"), album("102", "12", "中国机长"),
                album("103", "11", "战狼"), album("201", "2", "中国医生")));
        start("1", "电影");
    }

    private void start(String id, String title) {
        GetColumnsResultData type = new GetColumnsResultData();
        type.setCategory_id(id);
        type.setTitle(title);
        // The searched type travels as the "VOD_TYPE" extra, from which the activity takes its id
        // and title.
        Intent intent = new Intent().putExtra("VOD_TYPE", type);
        activity = Robolectric.buildActivity(NewSearchActivity.class, intent).setup().get();
    }

    private void press(int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        // The looper runs once after all the clicks, so the search work they posted runs only
        // then.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private RecyclerView grid() {
        return (RecyclerView) activity.findViewById(R.id.search_result);
    }

    /** The titles in the grid, as its adapter holds them; checks that each one is laid out. */
    private List<String> shown() {
        List<String> titles = new ArrayList<String>();
        MovieTypeDetailsAdapter adapter = (MovieTypeDetailsAdapter) grid().getAdapter();
        for (Album album : adapter.movies) {
            titles.add(album.getTitle());
        }
        // The child count equals the title count only while every result fits on screen, which
        // holds for these small result sets.
        assertEquals(titles.size(), grid().getChildCount());
        return titles;
    }

    @Test
    public void keysTypedNarrowTheTitlesOfTheTypeAndDeletingAKeyWidensThem() {
        assertEquals("电影", text(R.id.type_details_type));
        press(R.id.keybord_z, R.id.keybord_g);
        assertEquals("zg", text(R.id.new_search_keybord_input));
        assertEquals(Arrays.asList("中国合伙人", "中国机长"), shown());
        assertEquals("共2部", text(R.id.movelist_total_num));
        assertEquals("1/1行", text(R.id.movelist_page));

        press(R.id.keybord_j);
        // "zgj" narrows the results to 中国机长 alone.
        assertEquals(Arrays.asList("中国机长"), shown());

        press(R.id.keybord_x);
        // "zgjx" matches nothing. The grid empties, the total text is blank, and a toast with
        // search_result_hint appears through its custom view.
        assertEquals(0, grid().getAdapter().getItemCount());
        assertEquals("", text(R.id.movelist_total_num));
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_smtv_toast);
        assertEquals(activity.getString(R.string.search_result_hint), toast.getText().toString());

        // Two deletes remove x and then j, leaving "zg", and the two results come back.
        press(R.id.keybord_del_re, R.id.keybord_del_re);
        assertEquals("zg", text(R.id.new_search_keybord_input));
        assertEquals(Arrays.asList("中国合伙人", "中国机长"), shown());

        // Clearing everything empties the grid instead of listing all titles of the type.
        press(R.id.keybord_del_all_re);
        assertEquals("", text(R.id.new_search_keybord_input));
        assertEquals(0, grid().getAdapter().getItemCount());
    }

    @Test
    public void aCategoryWithoutSubCategoriesSearchesItsOwnTitles() {
        // This starts a second activity over the one from startSearchInMovies. With no children,
        // type 2 searches its own titles.
        start("2", "电视剧");
        press(R.id.keybord_z, R.id.keybord_g);
        assertEquals(Arrays.asList("中国医生"), shown());
    }

    @Test
    public void rightFromTheKeyboardEdgeFocusesAResultWhichOpensItsDetails() {
        press(R.id.keybord_z, R.id.keybord_g);
        activity.findViewById(R.id.keybord_f).requestFocus();
        // Right from keybord_f, at the keyboard's right edge, must move focus to the first result.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(grid().getChildAt(0).hasFocus());

        grid().getChildAt(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(YueVodDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("101", details.getStringExtra("movie_id"));
        // The details carry the album's own id and category 11, not the type id 1.
        assertEquals("11", details.getStringExtra("category_id"));

        // Robolectric's activity reports as current focus only the view a test sets.
        shadowOf(activity).setCurrentFocus(grid().getChildAt(0));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(activity.findViewById(R.id.keybord_f).hasFocus());
    }

    @Test
    public void rightAfterTypingIntoTheFieldFocusesTheNewResults() {
        press(R.id.keybord_z, R.id.keybord_g);
        // A grid item is focused first, so the test shows that right goes to the new first result
        // and not back to this one.
        grid().getChildAt(1).requestFocus();
        EditText input = (EditText) activity.findViewById(R.id.new_search_keybord_input);
        input.requestFocus();
        input.append("j");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("中国机长"), shown());
        // The cursor is put at the end of the field so that right has no character left to move
        // over and can leave the field.
        input.setSelection(input.length());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(grid().getChildAt(0).hasFocus());
    }
}
