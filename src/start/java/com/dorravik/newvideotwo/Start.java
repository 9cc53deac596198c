/*
 * Boots the app under Robolectric and finds the launcher activity from the package manager instead
 * of naming it. It takes that activity through its lifecycle, then pumps the main looper until the
 * activity finishes, the app's error dialog shows, or the wait runs out. It then dumps the visible
 * texts of the activity window, any showing dialog and the last toast, and draws both windows into
 * one PNG. settled, printTexts and screenshot share no state; the dialog is fetched again from
 * AppUtils on each pass because the looper runs in between.
 */
package com.dorravik.newvideotwo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravik.newvideotwo.util.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app in its host, Robolectric, as Android would: the application (NewDTVApp), then
 * the launcher activity, with the API replacement of stubs/api on this machine. Prints the texts on the screen and writes a screenshot to
 * target/start/screen.png. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class Start {
    /**
     * The wait is in milliseconds and can be overridden with -Dstart.wait; Long.getLong falls back
     * to 20000 when the property is unset or not a number.
     */
    private static final long WAIT_MS = Long.getLong("start.wait", 20000);

    /** The API replacement of stubs/api, which the app's EPG server setting points at. */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // Limiting the intent to the app's own package keeps launchers of other installed packages
        // out of the result.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // The first match wins. With no launcher activity, get(0) throws
        // IndexOutOfBoundsException.
        String name = found.get(0).activityInfo.name;
        System.out.println("Launching " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(name);
        // setup takes the activity through create, start and resume and makes it visible, so its
        // window has views before the loop starts.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        long end = System.currentTimeMillis() + WAIT_MS;
        // Each pass runs the tasks posted to the main looper, then sleeps 100 ms so that work on
        // other threads can post its results. With the default 20000 ms this gives at most about
        // 200 passes.
        while (System.currentTimeMillis() < end && !settled(activity)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // A last idle delivers anything posted during the final sleep, including when the wait ran
        // out.
        shadowOf(Looper.getMainLooper()).idle();

        // This only reports an activity the launcher asked to start. Reading it removes it from
        // Robolectric's queue, and nothing here launches it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("=== Started " + started.getComponent().getClassName());
        }
        System.out.println("=== Screen of " + name);
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = AppUtils.getErrorDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== Dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("=== Last toast: " + ShadowToast.getTextOfLatestToast());
        }
        File png = new File("target/start/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screenshot(activity, dialog).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * The activity counts as settled once it is finishing or the error dialog is showing. Either
     * one ends the loop early.
     */
    private static boolean settled(Activity activity) {
        Dialog dialog = AppUtils.getErrorDialog();
        return activity.isFinishing() || (dialog != null && dialog.isShowing());
    }

    /**
     * Walks the tree depth first, parent before children. A view that is not VISIBLE is skipped
     * together with its whole subtree, and empty TextViews print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static Bitmap screenshot(Activity activity, Dialog dialog) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View decor = dialog.getWindow().getDecorView();
            canvas.save();
            // Centers the dialog over the activity. For a 960 by 540 root and a 400 by 200 dialog
            // it is drawn at (280, 170); save and restore keep that translation off any later
            // drawing.
            canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
