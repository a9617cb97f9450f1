/*
 * Static pass-throughs to the Glide singleton: creating and tearing it down (for tests), looking
 * up its cache directories, and handing out request managers scoped to an activity, fragment, view
 * or context. Each request-manager getter downcasts Glide's result to MediaRequestManager. Glide
 * must therefore be set up to produce that type, or the cast throws ClassCastException.
 */
package com.solranor.im.mvp.meidaviewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * 对Glide的封装
 */
public final class GlideUtil {
    /**
     * Private, so the class is used only through its static methods.
     */
    private GlideUtil() {
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void resetGlide() {
        // Discards the current Glide singleton, so the next Glide.get or with call builds a new
        // one.
        Glide.tearDown();
    }

    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        // Glide.get creates the process-wide instance lazily on the first call.
        return Glide.get(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        // Null when Glide cannot obtain a cache directory for the app.
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        // cacheName names a subdirectory under the app's cache directory.
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initGlide(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Builds the singleton from the given builder rather than from the app module's options.
        Glide.init(context, builder);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initGlide(Glide glide) {
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDownGlide() {
        Glide.tearDown();
    }

    @Deprecated
    @NonNull
    public static MediaRequestManager getRequestManagerFromActivity(@NonNull Activity activity) {
        return (MediaRequestManager) Glide.with(activity);
    }

    @Deprecated
    @NonNull
    public static MediaRequestManager getRequestManagerFromFragment(@NonNull android.app.Fragment fragment) {
        return (MediaRequestManager) Glide.with(fragment);
    }

    @NonNull
    public static MediaRequestManager getRequestManagerFromContext(@NonNull Context context) {
        // Request lifetime follows the context: an Activity context binds requests to that
        // activity, and an application context binds them to the whole process.
        return (MediaRequestManager) Glide.with(context);
    }

    @NonNull
    public static MediaRequestManager getRequestManagerFromView(@NonNull View view) {
        // Glide scopes the requests to the fragment or activity that encloses the view.
        return (MediaRequestManager) Glide.with(view);
    }

    @NonNull
    public static MediaRequestManager getRequestManagerFromSupportFragment(@NonNull androidx.fragment.app.Fragment fragment) {
        return (MediaRequestManager) Glide.with(fragment);
    }

    @NonNull
    public static MediaRequestManager getRequestManagerFromFragmentActivity(@NonNull FragmentActivity activity) {
        return (MediaRequestManager) Glide.with(activity);
    }
}
