/*
 * Runs the category and range sync tasks directly on the thread pool against the API replacement
 * and checks what they leave in VodDao: albums per category, the section time stored for each
 * category and the album types. The first test then switches to a second server with an edited
 * catalog, to show that a later sync fetches only movies newer than the stored section time.
 */
package com.dorravik.newvideotwo.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.AsyncTask;

import com.dorravik.newvideotwo.ApiServerRule;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.db.EpgDownload;
import com.dorravik.newvideotwo.db.VodDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import vodapi.VodApiServer;

@RunWith(RobolectricTestRunner.class)
public class CategorySyncTaskTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final VodDao dao = new VodDao();

    /** The records of the given categories as MainActivity makes them from their stored sections. */
    private void sync(String... categoryIds) throws Exception {
        // Each record's last and previous sync times come from the category's stored section, or
        // from the epoch default when none exists yet. The first call therefore fetches
        // everything, and later calls fetch only newer movies. get waits up to ten seconds and
        // throws on timeout or task failure.
        List<SyncRecord> records = new ArrayList<SyncRecord>();
        for (String id : categoryIds) {
            SyncRecord record = new SyncRecord();
            record.categoryId = id;
            EpgDownload section = dao.findSectionByCategoryId(id);
            record.lastSyncTime = section != null ? section.updateDate : "1970-01-01T00:00:00";
            record.previousSyncTime = record.lastSyncTime;
            records.add(record);
        }
        new CategorySyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new List[]{records})
                .get(10, TimeUnit.SECONDS);
    }

    @Test
    public void syncFillsAlbumsAndThenFetchesOnlyNewerMovies() throws Exception {
        sync("11", "12");
        assertEquals(3, dao.countAlbumsByCategoryId("11"));
        assertEquals(3, dao.countAlbumsByCategoryId("12"));
        assertEquals("疾风行动", dao.findAlbumByMovieId("101").getTitle());
        // The sync sets each section's updateDate, which the next call in sync reads back as
        // lastSyncTime.
        assertEquals("2024-05-20T21:00:00", dao.findSectionByCategoryId("11").updateDate);
        assertEquals("2024-06-03T18:45:00", dao.findSectionByCategoryId("12").updateDate);
        // The sync also stores album types by name.
        assertNotNull(dao.findTypeByName("动作"));

        // the server changes 101 and 102 but only 102 gets a newer last_update
        String catalog = new String(Files.readAllBytes(new File("stubs/api/catalog.json").toPath()), StandardCharsets.UTF_8)
                .replace("\"title\": \"疾风行动\"", "\"title\": \"疾风行动2\"")
                .replace("\"title\": \"铁拳少年\"", "\"title\": \"铁拳少年2\"")
                .replace("2024-01-15T09:30:00", "2024-07-01T00:00:00");
        Files.write(new File(folder.getRoot(), "catalog.json").toPath(), catalog.getBytes(StandardCharsets.UTF_8));
        // The second server serves the folder's edited catalog on the port it reports through
        // getPort, and selectEpgIp makes the app use that server.
        VodApiServer changed = new VodApiServer(folder.getRoot(), 0);
        try {
            NewDTVApp.getInstance().setEpgServers("127.0.0.1:" + changed.getPort());
            NewDTVApp.getInstance().selectEpgIp();
            sync("11", "12");
        } finally {
            changed.stop();
        }
        // Movie 101 keeps its old title because its last_update is not newer. 102 is overwritten
        // in place, so the count stays 3, and only category 11's section time advances.
        assertEquals("疾风行动", dao.findAlbumByMovieId("101").getTitle());
        assertEquals("铁拳少年2", dao.findAlbumByMovieId("102").getTitle());
        assertEquals(3, dao.countAlbumsByCategoryId("11"));
        assertEquals("2024-07-01T00:00:00", dao.findSectionByCategoryId("11").updateDate);
        assertEquals("2024-06-03T18:45:00", dao.findSectionByCategoryId("12").updateDate);
    }

    @Test
    public void todaySyncCachesTheTodayListing() throws Exception {
        List<SyncRecord> records = new ArrayList<SyncRecord>();
        // A single empty record is enough for the range sync, which caches today's listing without
        // any category id.
        records.add(new SyncRecord());
        new RangeSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new List[]{records})
                .get(10, TimeUnit.SECONDS);
        assertEquals("春风里", dao.findAlbumByMovieId("107").getTitle());
        assertEquals("周末出发", dao.findAlbumByMovieId("109").getTitle());
    }
}
