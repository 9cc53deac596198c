package com.dorravik.newvideotwo.module.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dorravik.newvideotwo.ApiServerRule;
import com.dorravik.newvideotwo.base.BaseActivity;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.db.WatchRecord;
import com.dorravik.newvideotwo.util.DisplayUtil;
import com.dorravik.newvideotwo.view.ConfirmDialog;
import com.dorravik.wonderfulyueplus.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // the replacement offers version 2: unless a test says otherwise, the app already runs it
        runningVersion(2);
        BaseActivity.updateState = 0;
        BaseActivity.updateVersion = 0;
        BaseActivity.downloadFinished = false;
    }

    private void runningVersion(int code) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
    }

    private static void key(android.app.Activity activity, int action, int code) {
        activity.dispatchKeyEvent(new KeyEvent(action, code));
    }

    @Test
    public void chosenRatioIsStoredOnBackAndShownOnReturn() {
        PlaySettingActivity activity = Robolectric.setupActivity(PlaySettingActivity.class);
        String[] ratios = app.getResources().getStringArray(R.array.play_setting_playratio);
        TextView shown = activity.findViewById(R.id.play_show);
        assertEquals(ratios[3], shown.getText());
        key(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(ratios[0], shown.getText());
        key(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        key(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(ratios[2], shown.getText());
        key(activity, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        assertTrue(activity.isFinishing());
        assertEquals(2, app.getSharedPreferences("yuevideo", Context.MODE_PRIVATE).getInt("play_ratio", -1));
        PlaySettingActivity again = Robolectric.setupActivity(PlaySettingActivity.class);
        assertEquals(ratios[2], ((TextView) again.findViewById(R.id.play_show)).getText());
    }

    @Test
    public void clearCacheEmptiesTheRecordsOfEachRow() {
        VodDao dao = new VodDao();
        for (int type = 0; type < 2; type++) {
            WatchRecord record = new WatchRecord();
            record.setMovieId("m" + type);
            record.setTypeId(type);
            dao.saveRecord(record);
        }
        ClearCacheActivity activity = Robolectric.setupActivity(ClearCacheActivity.class);
        String done = app.getString(R.string.clear_cache_state_success_img);

        activity.findViewById(R.id.collect_record_layout).performClick();
        assertNull(dao.findRecordByMovieIdAndType("m1", 1));
        assertNotNull(dao.findRecordByMovieIdAndType("m0", 0));
        assertEquals(done, ((TextView) activity.findViewById(R.id.collect_record)).getText());

        activity.findViewById(R.id.all_clear_layout).performClick();
        assertNull(dao.findRecordByMovieIdAndType("m0", 0));
        assertEquals(done, ((TextView) activity.findViewById(R.id.play_record)).getText());
        assertEquals(done, ((TextView) activity.findViewById(R.id.img_cache)).getText());
    }

    @Test
    public void clearCachePaddingScalesAcrossByWidthAndDownByHeight() {
        TextView allClear = Robolectric.setupActivity(ClearCacheActivity.class).findViewById(R.id.all_clear);
        assertEquals((int) DisplayUtil.scaleHeight(23), allClear.getPaddingTop());
        assertEquals((int) DisplayUtil.scaleWidth(61), allClear.getPaddingRight());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        String text = ((TextView) activity.findViewById(R.id.about_decri)).getText().toString();
        assertTrue(text, text.contains(version));
    }

    @Test
    public void updateTileWithNothingNewOpensUpdateSayingSo() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        activity.findViewById(R.id.update_layout).performClick();
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(app.getString(R.string.setting_chckeupodate), update.getStringExtra("msg"));
    }

    @Test
    public void newerApkIsDownloadedAndItsInstallOffered() throws Exception {
        runningVersion(1);
        final UpdateActivity activity = Robolectric.setupActivity(UpdateActivity.class);
        ApiServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertArrayEquals(Files.readAllBytes(new File("stubs/api/files/apk/wonderfulyueplus-2.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        assertEquals(2, BaseActivity.updateVersion);
    }

    @Test
    public void apkOfTheRunningVersionIsNotDownloaded() throws Exception {
        final UpdateActivity activity = Robolectric.setupActivity(UpdateActivity.class);
        // the answer is in when the next check is set five minutes ahead
        ApiServerRule.await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                > SystemClock.uptimeMillis() + 60000);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, BaseActivity.updateState);
        assertFalse(new File(app.getFilesDir(), "download/" + app.getPackageName() + ".apk").exists());
    }

    /** Drops the network and returns the network dialog then showing, if any. */
    private static Dialog dropNetwork(android.app.Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ConfirmDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void networkDropAfterPauseAndResumeShowsNetworkDialog() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().pause().resume().get();
        assertNotNull(dropNetwork(activity));
    }

    @Test
    public void networkDialogShownAgainAfterSettingsStillOpensSettings() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        for (int drop = 0; drop < 2; drop++) {
            dropNetwork(activity).findViewById(R.id.setting).performClick();
            assertEquals("com.android.settings.Settings",
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
