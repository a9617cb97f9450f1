package com.solranor.imageedit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Opens the image crop (request 69) and edit (request 656) screens for the old picker and reads
 * the image they give back. Edits are made in the crop screen (uCrop): the editor's own screen is
 * not in the source.
 */
public final class EditorDefaults {

    public static final int REQUEST_CROP = 69;
    public static final int REQUEST_EDIT = 656;
    /** The pen's first colour. */
    public static final int PEN_COLOR = Color.RED;

    private static String outputDirectory;
    private static int[] penColors = new int[]{PEN_COLOR};

    private EditorDefaults() {
    }

    /**
     * Where edited images go (null: the app's cache) and the pen's colours (empty: the default).
     */
    public static void configure(String outputDir, int[] colors) {
        outputDirectory = outputDir;
        penColors = colors == null || colors.length == 0 ? new int[]{PEN_COLOR} : colors;
    }

    public static void startEdit(Activity activity, String path, int backIcon, int doneIcon) {
        activity.startActivityForResult(UCrop.of(Uri.fromFile(new File(path)), newOutput(activity)).getIntent(activity), REQUEST_EDIT);
    }

    /**
     * Crops to the aspect x:y (0:0 for free), colours as the picker's bars.
     */
    public static void startCrop(Activity activity, String path, int aspectX, int aspectY, int accentColor, int themeColor) {
        UCrop crop = UCrop.of(Uri.fromFile(new File(path)), newOutput(activity));
        if (aspectX > 0 && aspectY > 0) {
            crop.withAspectRatio(aspectX, aspectY);
        }
        activity.startActivityForResult(crop.getIntent(activity), REQUEST_CROP);
    }

    /**
     * The file a crop or edit result names, or null.
     */
    public static String getOutputPath(Intent data, int requestCode) {
        if (data == null || (requestCode != REQUEST_CROP && requestCode != REQUEST_EDIT)) {
            return null;
        }
        Uri output = UCrop.getOutput(data);
        return output == null ? null : output.getPath();
    }

    public static String getResultPath(Intent data, int requestCode) {
        return getOutputPath(data, requestCode);
    }

    private static Uri newOutput(Activity activity) {
        File dir = outputDirectory == null ? new File(activity.getCacheDir(), "imageedit") : new File(outputDirectory);
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "edit_" + System.currentTimeMillis() + ".jpg"));
    }
}
