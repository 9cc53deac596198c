package com.dorravik.newvideotwo.module.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.dorravik.newvideotwo.ApiServerRule;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.util.AppUtils;
import com.dorravik.newvideotwo.view.ConfirmDialog;
import com.dorravik.wonderfulyueplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void refusedLicenceShowsErrorDialogAndNeverHome() throws Exception {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end
                && (AppUtils.getErrorDialog() == null || !AppUtils.getErrorDialog().isShowing())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Dialog dialog = AppUtils.getErrorDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(activity.getString(R.string.str_data_loading_error),
                ((TextView) dialog.findViewById(R.id.tv_smtv_toast)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", NewDTVApp.prefs.getString("uid", ""));
    }

    @Test
    public void networkDropShowsNetworkDialogWhoseExitLeaves() {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog network = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ConfirmDialog && dialog.isShowing()) {
                network = dialog;
            }
        }
        network.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseWhileTheLicenceCheckRunsStillEndsInItsRefusal() throws Exception {
        AppUtils.dismissErrorDialog();
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // an answer waits for the main thread: its task still runs
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(10);
        }
        controller.pause().resume();
        ApiServerRule.await(() -> AppUtils.getErrorDialog() != null && AppUtils.getErrorDialog().isShowing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals("", NewDTVApp.prefs.getString("uid", ""));
        AppUtils.dismissErrorDialog();
    }
}
