package com.solranor.im.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

/**
 * Converts dp and sp to pixels, gives the text size of a font-size level, and keeps the few screen
 * figures the lists and pickers read. The one-argument forms use the system's display metrics.
 */
public class DensityUtils {

    public static final int SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;

    public static final int statusBarHeight = getStatusBarHeight();

    /** Text size in sp of font-size level 0 (the smallest); each level adds LEVEL_STEP_SP. */
    private static final float BASE_TEXT_SIZE_SP = 14F;
    private static final float LEVEL_STEP_SP = 2F;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Height of the list the last screen showed, kept for the screen it opens. */
    private static int listHeight;

    public static int dpToPx(Context context, float dp) {
        return toPixels(context.getResources(), dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPx(float dp) {
        return toPixels(Resources.getSystem(), dp);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static float spToPixels(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /** The text size in pixels of a font-size level (the vertical text views take pixels). */
    public static float getTextSize(Context context, int level) {
        return spToPixels(context, getTextSizeSp(level));
    }

    public static float getTextSizeSp(int level) {
        return BASE_TEXT_SIZE_SP + level * LEVEL_STEP_SP;
    }

    public static void setListHeight(Context context, int height) {
        listHeight = height;
    }

    public static void updateHeight(Context context, int height) {
        setListHeight(context, height);
    }

    public static void applyHeight(Context context, int height) {
        setListHeight(context, height);
    }

    public static int getStatusBarHeight() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? system.getDimensionPixelSize(id) : 0;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    private static int toPixels(Resources resources, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics()));
    }
}
