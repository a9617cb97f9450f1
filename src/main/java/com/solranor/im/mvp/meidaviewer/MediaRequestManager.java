/*
 * Subclasses Glide's RequestManager so every builder it hands out is a MediaRequestBuilder and its
 * default options are an ImageRequestOptions instance. setRequestOptions converts any plain
 * RequestOptions on the way in, so defaults of the wrong type never get stored. The remaining
 * overrides delegate to the superclass and only narrow return types, keeping chained calls typed
 * to these classes.
 */
package com.solranor.im.mvp.meidaviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

public class MediaRequestManager extends RequestManager {
    /**
     * Requests made through this manager follow the given lifecycle, starting and stopping with
     * it.
     */
    public MediaRequestManager(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.manager.Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * apply copies every option onto a new ImageRequestOptions, so the stored defaults have that
     * type whatever options arrive; options already of that type are stored as they are.
     */
    @Override
    protected void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions defaultRequestOptions) {
        if (defaultRequestOptions instanceof ImageRequestOptions) {
            super.setRequestOptions(defaultRequestOptions);
        } else {
            super.setRequestOptions(new ImageRequestOptions().apply(defaultRequestOptions));
        }
    }

    /**
     * The listener is attached to every request this manager starts afterwards.
     */
    @Override
    @NonNull
    public MediaRequestManager addDefaultRequestListener(RequestListener<Object> requestListener) {
        return (MediaRequestManager) super.addDefaultRequestListener(requestListener);
    }

    /**
     * Merges options into the current defaults rather than replacing them as
     * setDefaultRequestOptions does.
     */
    @Override
    @NonNull
    public synchronized MediaRequestManager applyDefaultRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions options) {
        return (MediaRequestManager) super.applyDefaultRequestOptions(options);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> MediaRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // All typed factories below (asBitmap, asDrawable, asFile, asGif and the load overloads) go through this method in
        // the superclass. That is why the casts to MediaRequestBuilder in those methods hold.
        return new MediaRequestBuilder<>(glide, this, resourceClass, context);
    }

    /**
     * Reaches as(Bitmap.class) in the superclass, which adds bitmap decoding options to the
     * builder as() returned.
     */
    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<Bitmap> asBitmap() {
        return (MediaRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<Drawable> asDrawable() {
        return (MediaRequestBuilder<Drawable>) super.asDrawable();
    }

    /**
     * File builders yield the cached or downloaded file instead of a decoded resource.
     */
    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<File> asFile() {
        return (MediaRequestBuilder<File>) super.asFile();
    }

    /**
     * Builders of this type decode animated GIFs into GifDrawable.
     */
    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        return (MediaRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
    }

    /**
     * Download-only builder with the model already set, returning the local File.
     */
    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<File> download(@Nullable Object model) {
        return (MediaRequestBuilder<File>) super.download(model);
    }

    /**
     * Applies the download-only options, so the request fetches data into the disk cache and
     * returns its File without decoding.
     */
    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<File> downloadOnly() {
        return (MediaRequestBuilder<File>) super.downloadOnly();
    }

    /**
     * Load overloads start from asDrawable, so their result is always a Drawable builder.
     */
    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        return (MediaRequestBuilder<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (MediaRequestBuilder<Drawable>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (MediaRequestBuilder<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<Drawable> load(@Nullable File file) {
        return (MediaRequestBuilder<Drawable>) super.load(file);
    }

    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<Drawable> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (MediaRequestBuilder<Drawable>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<Drawable> load(@Nullable Object model) {
        return (MediaRequestBuilder<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<Drawable> load(@Nullable String string) {
        return (MediaRequestBuilder<Drawable>) super.load(string);
    }

    /**
     * Deprecated and not marked NonNull, unlike the other load overloads.
     */
    @Deprecated
    @CheckResult
    @Override
    public MediaRequestBuilder<Drawable> load(@Nullable URL url) {
        return (MediaRequestBuilder<Drawable>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<Drawable> load(@Nullable byte[] model) {
        return (MediaRequestBuilder<Drawable>) super.load(model);
    }

    @NonNull
    @Override
    public synchronized MediaRequestManager setDefaultRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Synchronized like applyDefaultRequestOptions, and cast back so chained calls stay typed.
        return (MediaRequestManager) super.setDefaultRequestOptions(options);
    }
}
