/*
 * Exercises VodDao and the search and filter presenters that read from it. Albums are inserted
 * through the dao, and the presenters report through anonymous view callbacks into the shared
 * shown list. Each test then compares that list with the expected titles or error text, in order.
 * JUnit builds a new instance for every test, so shown starts empty each time. Watch records are
 * checked for update in place, lookup by age and by category, and deletion.
 */
package com.dorravik.newvideotwo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorravik.newvideotwo.mvp.bean.MovieDetail;
import com.dorravik.newvideotwo.mvp.beanResult.FilterContentResult;
import com.dorravik.newvideotwo.mvp.beanResult.SearchByContentResult;
import com.dorravik.newvideotwo.mvp.presenter.FilterContentPresenter;
import com.dorravik.newvideotwo.mvp.presenter.SearchByContentPresenter;
import com.dorravik.newvideotwo.mvp.view.FilterContentView;
import com.dorravik.newvideotwo.mvp.view.SearchByContentView;
import com.dorravik.newvideotwo.utils.DateUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    private final VodDao dao = new VodDao();
    private final List<String> shown = new ArrayList<String>();

    /**
     * Fills only the columns the searches and filters read. categories holds the category id
     * between slashes, for example "/1/" for "1".
     */
    private Album album(String id, String category, String title, String type, String country, String genres,
                        int year, String director, String actors) {
        Album album = new Album();
        album.setMovieId(id);
        album.setCategoryId(category);
        album.setCategories("/" + category + "/");
        album.setTitle(title);
        album.setMediaType(type);
        album.setCountry(country);
        album.setGenres(genres);
        album.setReleaseYear(year);
        album.setDirector(director);
        album.setActors(actors);
        return album;
    }

    /**
     * Titles are added in result order, so each assertion checks the order as well as the members.
     */
    private void show(List<Album> albums) {
        for (Album album : albums) {
            shown.add(album.getTitle());
        }
    }

    @Test
    public void searchByContentFindsRelatedAlbumsOfTheSameMediaType() {
        // The expected result puts Heat 2 (a title match) first, then Collateral (same director),
        // then Casino (shares the actor De Niro). Miami Vice, a serial by the same director, and
        // Heat itself are left out.
        dao.insertAlbums(Arrays.asList(album("a", "1", "Heat", "movie", "US", "Crime", 1995, "Mann", "Pacino/De Niro"),
                album("b", "1", "Collateral", "movie", "US", "Thriller", 2004, "Mann", "Cruise"),
                album("c", "1", "Casino", "movie", "US", "Drama", 1995, "Scorsese", "De Niro"),
                album("d", "1", "Miami Vice", "serial", "US", "Crime", 1984, "Mann", "Johnson"),
                album("e", "1", "Heat 2", "movie", "US", "Western", 2026, "Nolan", "Bale")));
        // The searched movie is parsed from JSON with snake_case keys. stars is slash-separated
        // like the albums' actors, and genres is a JSON array.
        MovieDetail heat = new Gson().fromJson("{\"movie_id\":\"a\",\"category_id\":\"1\",\"media_type\":\"movie\","
                + "\"title\":\"Heat\",\"director\":\"Mann\",\"stars\":\"Pacino/De Niro\",\"genres\":[\"Crime\"]}", MovieDetail.class);
        new SearchByContentPresenter(new SearchByContentView() {
            public void onSearchByContentLoaded(SearchByContentResult result) {
                show(result.getAlbumList());
            }

            public void onSearchByContentError(String msg) {
                shown.add(msg);
            }
        }).searchByContent(heat);
        assertEquals(Arrays.asList("Heat 2", "Collateral", "Casino"), shown);
    }

    @Test
    public void albumsOfOneMovieAreOneSetEntryWhateverTheirSequence() {
        Album first = album("a", "1", "Heat", "movie", "US", "Crime", 1995, "Mann", "");
        Album again = album("a", "1", "Heat", "movie", "US", "Crime", 1995, "Mann", "");
        again.setSequence(2);
        // The two albums differ only in sequence but form one set entry, so Album's equals and
        // hashCode must not depend on sequence.
        assertEquals(1, new HashSet<Album>(Arrays.asList(first, again)).size());
    }

    @Test
    public void filterByCountryTagAndAge() {
        dao.insertAlbums(Arrays.asList(album("a", "1", "Heat", "movie", "US", "Crime/Drama", 1995, "", ""),
                album("b", "1", "Casino", "movie", "US/FR", "Drama", 1995, "", ""),
                album("c", "1", "Leon", "movie", "FR", "Drama", 1994, "", "")));
        FilterContentPresenter presenter = new FilterContentPresenter(new FilterContentView() {
            public void onFilterContentLoaded(FilterContentResult result, String titleStr) {
                show(result.getAlbumList());
            }

            public void onFilterContentError(String msg) {
                shown.add(msg);
            }
        });
        // "US" matches "US/FR" and "Drama" matches "Crime/Drama", so a value matches one part of a
        // slash list. Leon fails on both country and year.
        presenter.filterContent("US", "Drama", "1995");
        assertEquals(Arrays.asList("Heat", "Casino"), shown);
        shown.clear();
        // A null argument drops that condition, which leaves Casino ("US/FR") and Leon ("FR").
        presenter.filterContent("FR", null, null);
        assertEquals(Arrays.asList("Casino", "Leon"), shown);
        shown.clear();
        presenter.filterContent(null, "Crime", "1994");
        // When nothing matches, the error callback receives this code instead of an empty list.
        assertEquals(Arrays.asList("portal100022"), shown);
    }

    @Test
    public void favouriteAndHistoryRowsAreSavedReadBackAndDeleted() {
        WatchRecord history = new WatchRecord();
        history.setMovieId("7_0");
        history.setTypeId(0);
        history.setCategoryId("11");
        // The history row is dated one day back; the favourite below is dated now.
        history.setTime(DateUtils.formatDate(DateUtils.daysBefore(new Date(), 1)));
        dao.saveRecord(history);
        WatchRecord favourite = new WatchRecord();
        favourite.setMovieId("7_1");
        favourite.setTypeId(1);
        favourite.setCategoryId("11");
        favourite.setTime(DateUtils.formatDate(new Date()));
        dao.saveRecord(favourite);
        // Saving the same history record again after a change updates its row. The reads below see
        // index 3, and a single row for type 0.
        history.setDecplayIndex(3);
        dao.saveRecord(history);

        assertEquals(3, dao.findRecordByMovieIdAndType("7_0", 0).getDecplayIndex());
        // For a row one day old, a second argument of 1 finds it and 0 does not.
        assertEquals(1, dao.queryRecordsByTypeAndTime(0, 1).size());
        assertEquals(0, dao.queryRecordsByTypeAndTime(0, 0).size());
        assertEquals("7_1", dao.queryRecordsByTypeAndCategory(1, "11").get(0).getMovieId());

        dao.deleteRecordsByTypeAndMovieId(1, "7_1");
        assertNull(dao.queryRecordByTypeAndMovieId(1, "7_1"));
        dao.deleteRecordsByType(0);
        assertNull(dao.findRecordByMovieIdAndType("7_0", 0));
    }
}
