package com.dorravik.newvideotwo.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorravik.newvideotwo.ApiServerRule;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.mvp.bean.MovieDetail;
import com.dorravik.newvideotwo.mvp.beanResult.GetColumnsResult;
import com.dorravik.newvideotwo.mvp.beanResult.GetHotMovieResult;
import com.dorravik.newvideotwo.mvp.view.GetColumnsView;
import com.dorravik.newvideotwo.mvp.view.GetHotMovieView;
import com.dorravik.newvideotwo.mvp.view.MovieDetailView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiPresentersTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** Stands for the screens: keeps what the presenter hands over. */
    static class Screen implements GetColumnsView, GetHotMovieView, MovieDetailView {
        volatile Object loaded;
        volatile String error;
        volatile boolean errorOnMain;

        public void onColumnsLoaded(GetColumnsResult result, int position) { loaded = result; }
        public void onColumnsError(String msg, int position) { onError(msg); }
        public void onHotMovieLoaded(GetHotMovieResult result) { loaded = result; }
        public void onHotMovieError(String msg) { onError(msg); }
        public void onMovieDetailLoaded(MovieDetail result) { loaded = result; }
        public void onMovieDetailError(String msg) { onError(msg); }

        void onError(String msg) {
            errorOnMain = Looper.getMainLooper().isCurrentThread();
            error = msg;
        }

        Object answer() throws Exception {
            ApiServerRule.await(() -> loaded != null || error != null);
            return loaded;
        }
    }

    private static List<String> ids(List<MovieDetail> movies) {
        List<String> ids = new ArrayList<>();
        for (MovieDetail movie : movies) {
            ids.add(movie.getMovie_id());
        }
        return ids;
    }

    @Test
    public void aRangeOfMoviesIsThatSlice() throws Exception {
        Screen screen = new Screen();
        new GetHotMoviePresenter(screen, 1).loadHotMovies(false, 3, 5);
        assertEquals("[104, 105, 112]", ids(((GetHotMovieResult) screen.answer()).getData()).toString());
    }

    @Test
    public void detailIsFoundByMovieAndItsCategoryOnly() throws Exception {
        Screen screen = new Screen();
        new GetMovieDetailPresenter(screen).requestMovieDetail("108", "22", false);
        MovieDetail detail = (MovieDetail) screen.answer();
        assertEquals("迷雾之城", detail.getTitle());
        assertEquals("serial", detail.getMedia_type());
        assertEquals(3, detail.getStreaming().size());
        assertEquals("/files/posters/108.png", detail.getPhotos().get(0).getMedia_url());

        Screen other = new Screen();
        new GetMovieDetailPresenter(other).requestMovieDetail("108", "21", false);
        assertNull(other.answer());
        assertEquals("portal100022", other.error);
    }

    @Test
    public void serverDownGivesTheViewItsError() throws Exception {
        api.server().stop();
        Screen screen = new Screen();
        new GetColumnsPresenter(screen).requestColumn("movie", false);
        assertNull(screen.answer());
        assertEquals("eb2", screen.error);
    }

    @Test
    public void aDownServerIsPassedForTheNext() throws Exception {
        int down;
        try (ServerSocket socket = new ServerSocket(0)) {
            down = socket.getLocalPort();
        }
        NewDTVApp.getInstance().setEpgServers("127.0.0.1:" + down + ",127.0.0.1:" + api.server().getPort());
        NewDTVApp.getInstance().selectEpgIp();
        Screen screen = new Screen();
        new GetColumnsPresenter(screen).requestColumn("movie", false);
        assertEquals(10, ((GetColumnsResult) screen.answer()).getData().size());
    }

    @Test
    public void aSecondColumnRequestGivesOnlyItsColumns() throws Exception {
        Screen screen = new Screen();
        GetColumnsPresenter presenter = new GetColumnsPresenter(screen);
        presenter.requestColumn("movie", false);
        screen.answer();
        screen.loaded = null;
        presenter.requestColumn("movie", false);
        assertEquals(10, ((GetColumnsResult) screen.answer()).getData().size());
    }

    @Test
    public void failuresOfEachListReachTheViewOnTheMainThread() throws Exception {
        api.server().stop();
        for (int type = 0; type < 3; type++) {
            Screen screen = new Screen();
            new GetHotMoviePresenter(screen, type).loadHotMovies(false, 0, 19);
            assertNull(screen.answer());
            assertTrue(screen.errorOnMain);
        }
    }

    @Test
    public void errorStatusesReachTheViewOnTheMainThread() throws Exception {
        NewDTVApp.getInstance().setEpgServers("127.0.0.1:" + api.server().getPort() + "/none");
        NewDTVApp.getInstance().selectEpgIp();
        List<Screen> screens = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            screens.add(new Screen());
        }
        for (int type = 0; type < 3; type++) {
            new GetHotMoviePresenter(screens.get(type), type).loadHotMovies(false, 0, 19);
        }
        new GetColumnsPresenter(screens.get(3)).requestColumn("movie", false);
        new GetMovieDetailPresenter(screens.get(4)).requestMovieDetail("108", "22", false);
        for (Screen screen : screens) {
            assertNull(screen.answer());
            assertEquals("500", screen.error);
            assertTrue(screen.errorOnMain);
        }
    }

    @Test
    public void aCancelledLoadTellsTheViewNothing() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            NewDTVApp.getInstance().setEpgServers("127.0.0.1:" + silent.getLocalPort());
            NewDTVApp.getInstance().selectEpgIp();
            List<Screen> screens = new ArrayList<>();
            for (int type = 0; type < 3; type++) {
                Screen screen = new Screen();
                screens.add(screen);
                GetHotMoviePresenter presenter = new GetHotMoviePresenter(screen, type);
                presenter.loadHotMovies(false, 0, 19);
                presenter.cancel();
            }
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            for (Screen screen : screens) {
                assertNull(screen.error);
                assertNull(screen.loaded);
            }
        }
    }
}
