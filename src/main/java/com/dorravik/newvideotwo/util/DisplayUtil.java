/*
 * Measures the screen's pixel size and density once in init and keeps them in static fields, then
 * turns sizes designed for a 1920x1080 screen into pixels for the current screen. The width and
 * height ratios and the scale helpers check that init has run and throw otherwise.
 * setScaledTextSize uses a separate ratio based on a 1280 dp width. All values are shared across
 * the process, so the context passed to the first init call decides them.
 */
package com.dorravik.newvideotwo.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * @ClassName DisplayUtil
 * @Description 用于和显示相关的辅助类。
 */
@SuppressWarnings("deprecation")
public class DisplayUtil {

    private static int screenWidth;
    private static int screenHeight;

    private static float density = 1.0f;

    private static float scaledDensity = 1.0f;

    private static boolean initialized = false;

    private static float dpRatio, widthSixth, heightSixth;

    /**
     * 初始化工具类。
     */
    public static final void init(Context context) {

        // Only the first call measures; later calls, even with another context, keep the stored
        // values.
        if (initialized)
            return;

        DisplayMetrics dm = new DisplayMetrics();
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Each branch gets the full physical height, which can exceed what getMetrics reports. API
        // 13 calls getRealHeight, 14 to 16 call getRawHeight, and 17 and up call getRealMetrics,
        // all by reflection; older releases keep the getMetrics height.
        boolean isSdkHC = Build.VERSION.SDK_INT == 13;
        if (isSdkHC) {
            try {
                @SuppressWarnings("rawtypes")
                Class c = Display.class;
                @SuppressWarnings("unchecked")
                final java.lang.reflect.Method getRealHeight = c.getMethod(
                        "getRealHeight", new Class[]{});
                screenHeight = ((Integer) (getRealHeight.invoke(display)))
                        .intValue();
            } catch (Exception e) {
                // If reflection fails, the trace is printed and screenHeight keeps its previous
                // value, which is 0 on a first run; initialized is still set below, so no later
                // call measures again.
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension
                        .printStackTrace(e);
            }
        } else if (Build.VERSION.SDK_INT > 13 && Build.VERSION.SDK_INT < 17) {
            try {
                @SuppressWarnings("rawtypes")
                Class c = Display.class;
                @SuppressWarnings("unchecked")
                final java.lang.reflect.Method getRawHeight = c.getMethod(
                        "getRawHeight", new Class[]{});
                screenHeight = ((Integer) (getRawHeight.invoke(display)))
                        .intValue();
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension
                        .printStackTrace(e);
            }
        } else if (Build.VERSION.SDK_INT >= 17) {
            try {
                @SuppressWarnings("rawtypes")
                Class c = Display.class;
                @SuppressWarnings("unchecked")
                final java.lang.reflect.Method getRealMetrics = c.getMethod(
                        "getRealMetrics", new Class[]{
                                android.util.DisplayMetrics.class});
                // getRealMetrics overwrites dm, so the heightPixels read next is the real height,
                // and density and scaledDensity below also come from this call; screenWidth was
                // read before and stays the getMetrics width.
                getRealMetrics.invoke(display, dm);
                screenHeight = dm.heightPixels;
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension
                        .printStackTrace(e);

            }
        } else {
            screenHeight = dm.heightPixels;

        }
        density = dm.density;
        scaledDensity = dm.scaledDensity;
        initialized = true;
        // This is the width in dp divided by 1280: 1920 px at density 1.5 is 1280 dp and gives
        // 1.0, and 960 px at density 1.0 gives 0.75.
        dpRatio = (float) ((screenWidth / dm.density) / 1280);

        // The int division happens before the float store, so 1080 / 6 stores 180, but 1000 / 6
        // stores 166.0.
        heightSixth = screenHeight / 6;
        widthSixth = screenWidth / 6;

    }

    /**
     * 根据给定的字体大小设置textview的字体大小。 字体大小会根据当前屏幕的大小进行适当的缩放。
     */
    public static final void setScaledTextSize(TextView textView, float textSize) {
        // The size is set in dp and scaled by dpRatio, so 20 becomes 15 dp when dpRatio is 0.75;
        // this method does not call checkInitialized.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpRatio * textSize);
    }

    /**
     * @return 返回屏幕宽度比例。
     */
    public static final float getWidthRatio() {

        checkInitialized();

        // A 1280 px wide screen gives 0.6667, so scaleWidth(300) returns 200.
        return ((float) screenWidth / 1920.0f);
    }

    /**
     * 将给定的值乘以屏幕宽度比例。
     *
     * @param num 将要被缩放的值。
     * @return 返回缩放之后的值。
     */
    public static final float scaleWidth(float num) {

        return getWidthRatio() * num;
    }

    /**
     * @return 返回屏幕高度比率。
     */
    public static final float getHeightRatio() {

        checkInitialized();

        // A 720 px tall screen gives 0.6667, and a 1080 px screen gives exactly 1.
        return ((float) screenHeight / 1080.0f);
    }

    /**
     * 将给定的值乘以屏幕高度比例。 该方法等同于<code>getHeightRatio() * num</code>
     *
     * @param num 将要被缩放的值。
     * @return 返回缩放之后的值。
     */
    public static final float scaleHeight(float num) {
        return getHeightRatio() * num;
    }

    /**
     * 检测是否初始化，若未初始化则抛出 ExceptionInInitializerError 错误。
     *
     * @throws ExceptionInInitializerError 该方法执行之前需要使用 {{@link #init(Context)}}
     */
    private static final void checkInitialized() {
        if (!initialized)
            throw new ExceptionInInitializerError(
                    "After initialization using the methods of this class.");
    }
}
