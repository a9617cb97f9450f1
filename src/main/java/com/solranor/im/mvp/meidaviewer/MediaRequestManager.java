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

/**
 * Request manager that returns MediaRequestBuilder from every factory and load method, so callers
 * get typed builders with no cast.
 */
public class MediaRequestManager extends RequestManager {
    public MediaRequestManager(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.manager.Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void X(@NonNull com.bumptech.glide.request.RequestOptions defaultRequestOptions) {
        // Default options that are already ImageRequestOptions are passed on unchanged, so they
        // are not wrapped a second time.
        if (defaultRequestOptions instanceof ImageRequestOptions) {
            super.X(defaultRequestOptions);
        } else {
            // Plain RequestOptions are copied into a new ImageRequestOptions, so the stored
            // defaults are always of that subclass.
            super.X(new ImageRequestOptions().apply(defaultRequestOptions));
        }
    }

    @Override
    @NonNull
    public MediaRequestManager addDefaultRequestListener(RequestListener<Object> requestListener) {
        return (MediaRequestManager) super.addDefaultRequestListener(requestListener);
    }

    @Override
    @NonNull
    public synchronized MediaRequestManager s(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Synchronized to match the superclass, because the default options may be changed from
        // more than one thread.
        return (MediaRequestManager) super.s(options);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> MediaRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // All typed factories below (u, v, w, x and the load overloads) go through this method in
        // the superclass. That is why the casts to MediaRequestBuilder in those methods hold.
        return new MediaRequestBuilder<>(g, this, resourceClass, h);
    }

    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<Bitmap> u() {
        return (MediaRequestBuilder<Bitmap>) super.u();
    }

    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<Drawable> v() {
        return (MediaRequestBuilder<Drawable>) super.v();
    }

    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<File> w() {
        return (MediaRequestBuilder<File>) super.w();
    }

    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> x() {
        return (MediaRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.x();
    }

    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<File> A(@Nullable Object model) {
        return (MediaRequestBuilder<File>) super.A(model);
    }

    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<File> B() {
        return (MediaRequestBuilder<File>) super.B();
    }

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
    public MediaRequestBuilder<Drawable> k(@Nullable Object model) {
        return (MediaRequestBuilder<Drawable>) super.k(model);
    }

    @NonNull
    @CheckResult
    @Override
    public MediaRequestBuilder<Drawable> load(@Nullable String string) {
        return (MediaRequestBuilder<Drawable>) super.load(string);
    }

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
    public synchronized MediaRequestManager V(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Synchronized like s, and cast back so chained calls stay typed.
        return (MediaRequestManager) super.V(options);
    }
}
