/*
 * Holds the picker's limits and switches and carries them through an intent as a bundle of named
 * values. A config made with an activity starts the picker via startForResult, which writes a
 * fresh intent aimed at ImagePickerActivity. The picker screens read it back with fromIntent,
 * where each key missing from the bundle falls back to its default. Setters return this so calls
 * chain before startForResult.
 */
package com.solranor.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solranor.imagepicker.activity.ImagePickerActivity;

/**
 * What a pick allows, carried from the opening screen to the picker and its preview in the
 * intent's "gallery_config" bundle. Durations are in ms, sizes in bytes; content types: 1 image,
 * 2 video, 3 gif; action type 1 shows the send icon, 2 the submit icon.
 */
public class GalleryConfig {
    /**
     * Key of the bundle among the intent extras; writer and reader must use the same one.
     */
    private static final String EXTRA_CONFIG = "gallery_config";

    /**
     * Set only by the activity constructor; a config read from an intent has none, so
     * startForResult needs one made with an activity.
     */
    private Activity activity;
    private int maxCount = 9;
    private int imageMaxCount = 9;
    private int videoMaxCount = 1;
    private int gifMaxCount = 9;
    private long videoMaxDuration = 15000;
    private long videoMinDuration = 1000;
    /**
     * 5 MB, 5,242,880 bytes.
     */
    private long maxFileSize = 5 * 1024 * 1024;
    private int actionType = 1;
    private boolean onlySelectSingleType = true;
    private boolean allowOriginal = true;
    private boolean allowEditImage;
    private boolean allowEditVideo;
    private boolean cropImage;
    private int cropAspectX;
    private int cropAspectY;

    /**
     * Used by GalleryContext.from, which also keeps the activity's application context.
     */
    GalleryConfig(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each read falls back to the field's initial value. The last five keys have no fallback
     * given, so a missing key gives false or 0.
     */
    private GalleryConfig(Bundle b) {
        maxCount = b.getInt("maxCount", maxCount);
        imageMaxCount = b.getInt("imageMaxCount", imageMaxCount);
        videoMaxCount = b.getInt("videoMaxCount", videoMaxCount);
        gifMaxCount = b.getInt("gifMaxCount", gifMaxCount);
        videoMaxDuration = b.getLong("videoMaxDuration", videoMaxDuration);
        videoMinDuration = b.getLong("videoMinDuration", videoMinDuration);
        maxFileSize = b.getLong("maxFileSize", maxFileSize);
        actionType = b.getInt("actionType", actionType);
        onlySelectSingleType = b.getBoolean("onlySelectSingleType", onlySelectSingleType);
        allowOriginal = b.getBoolean("allowOriginal", allowOriginal);
        allowEditImage = b.getBoolean("allowEditImage");
        allowEditVideo = b.getBoolean("allowEditVideo");
        cropImage = b.getBoolean("cropImage");
        cropAspectX = b.getInt("cropAspectX");
        cropAspectY = b.getInt("cropAspectY");
    }

    /**
     * The config an intent carries; an intent without one gives the defaults.
     */
    public static GalleryConfig fromIntent(Intent intent) {
        // A null intent or one without the bundle reads from an empty Bundle, giving every
        // default.
        Bundle b = intent == null ? null : intent.getBundleExtra(EXTRA_CONFIG);
        return new GalleryConfig(b == null ? new Bundle() : b);
    }

    /**
     * Puts this config into the intent (a new one when null) and returns it.
     */
    public Intent writeToIntent(Intent intent) {
        // Writes all fifteen fields under the keys the bundle constructor reads; a new field needs
        // a line in both places.
        Bundle b = new Bundle();
        b.putInt("maxCount", maxCount);
        b.putInt("imageMaxCount", imageMaxCount);
        b.putInt("videoMaxCount", videoMaxCount);
        b.putInt("gifMaxCount", gifMaxCount);
        b.putLong("videoMaxDuration", videoMaxDuration);
        b.putLong("videoMinDuration", videoMinDuration);
        b.putLong("maxFileSize", maxFileSize);
        b.putInt("actionType", actionType);
        b.putBoolean("onlySelectSingleType", onlySelectSingleType);
        b.putBoolean("allowOriginal", allowOriginal);
        b.putBoolean("allowEditImage", allowEditImage);
        b.putBoolean("allowEditVideo", allowEditVideo);
        b.putBoolean("cropImage", cropImage);
        b.putInt("cropAspectX", cropAspectX);
        b.putInt("cropAspectY", cropAspectY);
        // putExtra returns the same intent, so a given intent comes back changed.
        return (intent == null ? new Intent() : intent).putExtra(EXTRA_CONFIG, b);
    }

    /**
     * A single choice takes one item of any kind.
     */
    public GalleryConfig setSingleChoice(boolean singleChoice) {
        // true sets all four limits to 1; false leaves them as they were.
        if (singleChoice) {
            maxCount = imageMaxCount = videoMaxCount = gifMaxCount = 1;
        }
        return this;
    }

    public GalleryConfig setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * Opens the picker; the selection comes back as the result's "EXTRA_RESULT_SELECTION" list.
     */
    public void startForResult(int requestCode) {
        // writeToIntent(null) makes a new intent, and setClass returns that same intent aimed at
        // the picker; the result arrives in this activity.
        activity.startActivityForResult(writeToIntent(null).setClass(activity, ImagePickerActivity.class), requestCode);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getImageMaxCount() {
        return imageMaxCount;
    }

    public int getVideoMaxCount() {
        return videoMaxCount;
    }

    public int getGifMaxCount() {
        return gifMaxCount;
    }

    public long getVideoMaxDuration() {
        return videoMaxDuration;
    }

    public long getVideoMinDuration() {
        return videoMinDuration;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public int getActionType() {
        return actionType;
    }

    public boolean getOnlySelectSingleType() {
        return onlySelectSingleType;
    }

    public boolean getAllowOriginal() {
        return allowOriginal;
    }

    public boolean getAllowEditImage() {
        return allowEditImage;
    }

    public boolean getAllowEditVideo() {
        return allowEditVideo;
    }

    public boolean getCropImage() {
        return cropImage;
    }

    public int getCropAspectX() {
        return cropAspectX;
    }

    public int getCropAspectY() {
        return cropAspectY;
    }
}
