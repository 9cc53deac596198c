package com.dorravik.newvideotwo.module.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branenor.player.VideoPlayer;
import com.branenor.udppush.BraneNorPlayerMessageService;
import com.dorravik.newvideotwo.ApiServerRule;
import com.dorravik.newvideotwo.db.PlayLink;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.db.WatchRecord;
import com.dorravik.newvideotwo.mvp.bean.MovieDetail;
import com.dorravik.newvideotwo.util.AppUtils;
import com.dorravik.newvideotwo.util.SortPreferences;
import com.dorravik.wonderfulyueplus.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayActivityTest {
    private static final String SERIAL = "{\"movie_id\":\"12\",\"category_id\":\"3\",\"title\":\"山海\","
            + "\"media_type\":\"serial\",\"media_code\":\"m12\",\"streaming\":["
            + "{\"media_code\":\"m12e1\",\"sequence\":1,\"subtitle\":\"上\"},"
            + "{\"media_code\":\"m12e2\",\"sequence\":2,\"subtitle\":\"下\"}]}";

    @Rule
    public final ApiServerRule api = new ApiServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final VodDao dao = new VodDao();
    private BraneNorPlayerMessageService push;
    private MoviePlayActivity activity;

    /** Starts the player on an episode, binds the push service and lets Android create the surface. */
    private void play(int episode) {
        push = Robolectric.setupService(BraneNorPlayerMessageService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, BraneNorPlayerMessageService.class),
                new ComponentName(app, BraneNorPlayerMessageService.class), push.onBind(null));
        Intent intent = new Intent(app, MoviePlayActivity.class)
                .putExtra("videoinfo", new Gson().fromJson(SERIAL, MovieDetail.class)).putExtra("sets", episode);
        activity = Robolectric.buildActivity(MoviePlayActivity.class, intent).setup().get();
        SurfaceView surface = activity.findViewById(R.id.VideoView);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        idle();
    }

    @After
    public void stopListening() {
        if (push != null) {
            push.stopListening();
        }
    }

    private IjkMediaPlayer player() {
        return ((VideoPlayer) ReflectionHelpers.getField(activity, "player")).getMediaPlayer();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the player run: the main looper's clock and the wall clock, which the player reads too. */
    private static void run(long seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void history(String mediaCode, int timeMs) {
        WatchRecord record = new WatchRecord();
        record.setMovieId("12_0");
        record.setTypeId(0);
        dao.saveRecord(record);
        PlayLink link = new PlayLink();
        link.setAlbumId("12_0");
        link.setContentId(mediaCode);
        link.setRecordTime(timeMs);
        dao.saveContent(link);
    }

    @Test
    public void playsTheEpisodeFromTheProxysLocalUrl() throws Exception {
        play(1);
        assertEquals("http://127.0.0.1:9998/m12e2", player().getDataSource());
        assertTrue(player().isPlaying());
        assertEquals(activity.getString(R.string.film_load_ok), text(R.id.status_info));
        assertEquals("山海", text(R.id.tv_videoName));
        assertEquals("第2集", text(R.id.tv_videoNum));
        assertEquals("00:45:00", text(R.id.tv_progress_timelong));
        run(3);
        assertEquals("00:00:03", text(R.id.tv_progress_timepass));
    }

    @Test
    public void continueDialogCountsDownAndResumesAtTheStoredTime() throws Exception {
        history("m12e1", 600000);
        play(0);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = dialog.findViewById(R.id.btn_play_continue);
        ApiServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        assertEquals("继续播放(0)", button.getText().toString());
        idle();
        assertTrue(player().isPlaying());
        assertEquals(600000, player().getCurrentPosition());
        assertEquals("http://127.0.0.1:9998/m12e1", player().getDataSource());
    }

    @Test
    public void leavingSavesTheHistory() throws Exception {
        play(0);
        run(5);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        WatchRecord record = dao.findRecordByMovieIdAndType("12_0", 0);
        assertEquals("山海", record.getTitle());
        assertEquals("第1集", record.getPlayIndexTitle());
        assertEquals(5000, dao.findContentsByContentId("m12e1").get(0).getRecordTime(), 100);
    }

    @Test
    public void udpDatagramOnThePushPortReachesThePlayersHandler() throws Exception {
        play(0);
        final DatagramSocket socket = new DatagramSocket();
        final byte[] message = "CODE=21010&INFO=proxy failed".getBytes("UTF-8");
        ApiServerRule.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                socket.send(new DatagramPacket(message, message.length, InetAddress.getByName("127.0.0.1"), 9998));
                return AppUtils.isErrorDialogShowing();
            }
        });
        socket.close();
        TextView shown = AppUtils.getErrorDialog().findViewById(R.id.tv_smtv_toast);
        assertEquals(activity.getString(R.string.error_code_play_type) + 6
                + activity.getString(R.string.error_code_play_string), shown.getText().toString());
    }

    @Test
    public void theEndOfAnEpisodeMovesToTheNext() throws Exception {
        play(0);
        run(2);
        player().seekTo(IjkMediaPlayer.DURATION_MS - 3000);
        run(4);
        assertEquals("http://127.0.0.1:9998/m12e2", player().getDataSource());
        assertTrue(player().isPlaying());
        assertEquals("第2集", text(R.id.tv_videoNum));
        PlayLink first = dao.findContentsByContentId("m12e1").get(0);
        assertEquals(1, first.getPlayFinished());
        assertEquals(0, first.getRecordTime());
    }

    @Test
    public void aPlaybackErrorReplaysTheEpisodeFromWhereItFailed() throws Exception {
        play(0);
        run(3);
        player().error(1, 0);
        idle();
        assertEquals("http://127.0.0.1:9998/m12e1", player().getDataSource());
        assertTrue(player().isPlaying());
        assertEquals(3000, player().getCurrentPosition(), 100);
    }

    @Test
    public void aPlaybackErrorWithSortingOffReplaysTheEpisodeThatFailed() throws Exception {
        SortPreferences.setSortEnabled(false);
        play(0);
        assertEquals("http://127.0.0.1:9998/m12e2", player().getDataSource());
        player().error(1, 0);
        idle();
        assertEquals("http://127.0.0.1:9998/m12e2", player().getDataSource());
    }

    @Test
    public void aLivePlayerWithoutStatsTablePlaysFromTheLivePortAndSeeks() {
        SurfaceView surface = new SurfaceView(app);
        Handler handler = new Handler(Looper.getMainLooper());
        VideoPlayer live = new VideoPlayer(app, surface, handler, null, handler, true);
        live.surfaceCreated(surface.getHolder());
        live.playUrl("c1");
        idle();
        assertEquals("http://127.0.0.1:9997/c1", live.getMediaPlayer().getDataSource());
        assertTrue(live.getMediaPlayer().isPlaying());
        live.seekTo(60000);
        idle();
        assertEquals(60000, live.getMediaPlayer().getCurrentPosition(), 100);
    }

    /** The episode row of the list, bound to the episode at position as a reused row is. */
    private View row(RecyclerView.ViewHolder holder, int position) {
        RecyclerView list = activity.findViewById(R.id.lv_vodBlues);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void aReusedEpisodeRowShowsTheWatchedTipOfItsOwnEpisode() {
        history("m12e1", 600000);
        play(1);
        RecyclerView list = activity.findViewById(R.id.lv_vodBlues);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        assertEquals(View.VISIBLE, row(holder, 0).findViewById(R.id.detail_item_time_tip).getVisibility());
        assertEquals(View.GONE, row(holder, 1).findViewById(R.id.detail_item_time_tip).getVisibility());
    }

    @Test
    public void aReusedEpisodeRowShowsTheMarkerOnlyForTheChosenEpisode() {
        play(1);
        RecyclerView list = activity.findViewById(R.id.lv_vodBlues);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        assertEquals(View.VISIBLE, row(holder, 1).findViewById(R.id.serial_item_index).getVisibility());
        assertEquals(View.GONE, row(holder, 0).findViewById(R.id.serial_item_index).getVisibility());
        holder.itemView.performClick();
        assertEquals(View.GONE, row(holder, 1).findViewById(R.id.serial_item_index).getVisibility());
        assertEquals(View.VISIBLE, row(holder, 0).findViewById(R.id.serial_item_index).getVisibility());
    }
}
