/*
 * Subclasses Glide's RequestBuilder so every fluent option keeps returning MediaRequestBuilder,
 * letting a chain of calls stay typed to this class. Each override only delegates to the
 * superclass and casts the result back; the casts hold because the superclass methods return this
 * builder or a clone of it, and Object.clone keeps the runtime class. Instances come from
 * MediaRequestManager.as through the four-argument constructor, and getDownloadOnlyRequest builds
 * File-typed copies through the two-argument one.
 */
package com.solranor.im.mvp.meidaviewer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

public class MediaRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Copies the other builder's state into a new builder for transcodeClass;
     * getDownloadOnlyRequest relies on it to make a File-typed copy.
     */
    MediaRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Unlike fitCenter, the optional variant applies only to resource types that have a matching
     * transformation and skips the others instead of failing.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> optionalFitCenter() {
        return (MediaRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    /**
     * Bitmap transformation applied optionally, with the same skip-if-unsupported rule as
     * optionalFitCenter.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (MediaRequestBuilder<TranscodeType>) super.optionalTransform(transformation);
    }

    /**
     * Registers the transformation for resourceClass only, leaving other resource classes
     * untouched.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> MediaRequestBuilder<TranscodeType> optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (MediaRequestBuilder<TranscodeType>) super.optionalTransform(resourceClass, transformation);
    }

    /**
     * The single-value form uses the same number for width and height, so override(200) requests
     * 200 by 200 pixels.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> override(int value) {
        return (MediaRequestBuilder<TranscodeType>) super.override(value);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> override(int width, int height) {
        return (MediaRequestBuilder<TranscodeType>) super.override(width, height);
    }

    /**
     * Resource shown when the load fails.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        return (MediaRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> error(@Nullable Drawable drawable) {
        return (MediaRequestBuilder<TranscodeType>) super.error(drawable);
    }

    /**
     * Orders this load relative to others Glide has queued.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> priority(@NonNull com.bumptech.glide.Priority priority) {
        return (MediaRequestBuilder<TranscodeType>) super.priority(priority);
    }

    /**
     * Stores a typed decoding option; the value must match the option's type parameter Y.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> MediaRequestBuilder<TranscodeType> set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        return (MediaRequestBuilder<TranscodeType>) super.set(option, value);
    }

    /**
     * A different signature key makes an otherwise identical load miss the existing cache entries.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key key) {
        return (MediaRequestBuilder<TranscodeType>) super.signature(key);
    }

    /**
     * Scales the target size by a factor from 0 to 1, so 0.5 on a 400-pixel view loads about 200
     * pixels.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (MediaRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean useUnlimitedSourceGeneratorsPool) {
        return (MediaRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(useUnlimitedSourceGeneratorsPool);
    }

    /**
     * Replaces any listeners added earlier, whereas addListener appends to them.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        return (MediaRequestBuilder<TranscodeType>) super.listener(listener);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (MediaRequestBuilder<TranscodeType>) super.theme(theme);
    }

    /**
     * Merges the given options into this builder's options; options set in other take precedence.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> other) {
        return (MediaRequestBuilder<TranscodeType>) super.apply(other);
    }

    /**
     * Deprecated in the superclass; builds a thumbnail at the given fraction of the full request's
     * size.
     */
    @Override
    @Deprecated
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> thumbnail(float thumbSizeMultiplier) {
        return (MediaRequestBuilder<TranscodeType>) super.thumbnail(thumbSizeMultiplier);
    }

    /**
     * After this, option calls on a locked builder work on a clone instead of throwing.
     */
    @Override
    @NonNull
    public MediaRequestBuilder<TranscodeType> autoClone() {
        return (MediaRequestBuilder<TranscodeType>) super.autoClone();
    }

    /**
     * Loads thumbnailRequest alongside the main request and shows it until the main result
     * arrives.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (MediaRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    /**
     * Turns off the transition animation on this load's result.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> dontAnimate() {
        return (MediaRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> thumbnail(@Nullable List<RequestBuilder<TranscodeType>> thumbnails) {
        return (MediaRequestBuilder<TranscodeType>) super.thumbnail(thumbnails);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> dontTransform() {
        return (MediaRequestBuilder<TranscodeType>) super.dontTransform();
    }

    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final MediaRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnails) {
        return (MediaRequestBuilder<TranscodeType>) super.thumbnail(thumbnails);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> circleCrop() {
        return (MediaRequestBuilder<TranscodeType>) super.circleCrop();
    }

    /**
     * Timeout in milliseconds; the annotation allows only values from 0 up.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> timeout(@IntRange(from = 0) int timeoutMs) {
        return (MediaRequestBuilder<TranscodeType>) super.timeout(timeoutMs);
    }

    /**
     * The cast holds because Object.clone returns an instance of the same runtime class.
     */
    @Override
    @CheckResult
    public MediaRequestBuilder<TranscodeType> clone() {
        return (MediaRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Replaces earlier transformations; unlike optionalTransform, the transformation is required,
     * so a resource type it cannot handle fails the load.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (MediaRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    /**
     * Sets the resource class to decode into before transcoding to TranscodeType.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (MediaRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> MediaRequestBuilder<TranscodeType> transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (MediaRequestBuilder<TranscodeType>) super.transform(resourceClass, transformation);
    }

    /**
     * Keeps decoded bitmaps out of hardware memory so their pixels can be read directly.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> disallowHardwareConfig() {
        return (MediaRequestBuilder<TranscodeType>) super.disallowHardwareConfig();
    }

    /**
     * Applies the given bitmap transformations in order as one combined transformation.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        return (MediaRequestBuilder<TranscodeType>) super.transform(transformations);
    }

    /**
     * Chooses which of the source and transformed data Glide writes to its disk cache.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (MediaRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    /**
     * Deprecated form of the varargs transform above.
     */
    @Override
    @Deprecated
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (MediaRequestBuilder<TranscodeType>) super.transforms(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> fitCenter() {
        return (MediaRequestBuilder<TranscodeType>) super.fitCenter();
    }

    /**
     * Sets the animation used when the loaded resource is shown; the type bound lets options for a
     * supertype of TranscodeType be reused.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (MediaRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> centerInside() {
        return (MediaRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> useAnimationPool(boolean doDiskCache) {
        return (MediaRequestBuilder<TranscodeType>) super.useAnimationPool(doDiskCache);
    }

    /**
     * Picks how the source is scaled down during decoding, before any transformation runs.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (MediaRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    /**
     * True makes this load neither read from nor write to the memory cache.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (MediaRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * Format Glide uses when encoding transformed bitmaps into its cache.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (MediaRequestBuilder<TranscodeType>) super.encodeFormat(format);
    }

    /**
     * Compression quality from 0 to 100 for that encoding; lossless formats such as PNG ignore it.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int value) {
        return (MediaRequestBuilder<TranscodeType>) super.encodeQuality(value);
    }

    /**
     * Shown while the load is in progress.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> placeholder(@DrawableRes int resId) {
        return (MediaRequestBuilder<TranscodeType>) super.placeholder(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (MediaRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    /**
     * Starts the given builder as a separate request when this load fails.
     */
    @Override
    @NonNull
    public MediaRequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (MediaRequestBuilder<TranscodeType>) super.error(thumbnailRequest);
    }

    /**
     * Loads the given model as the error request when this load fails, reusing this builder's
     * options.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> error(Object sizeMultiplier) {
        return (MediaRequestBuilder<TranscodeType>) super.error(sizeMultiplier);
    }

    /**
     * Shown when the model is null, as opposed to the error drawable shown on a failed load.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> fallback(@DrawableRes int resId) {
        return (MediaRequestBuilder<TranscodeType>) super.fallback(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> fallback(@Nullable Drawable drawable) {
        return (MediaRequestBuilder<TranscodeType>) super.fallback(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> centerCrop() {
        return (MediaRequestBuilder<TranscodeType>) super.centerCrop();
    }

    /**
     * Preferred bitmap config for decoding, such as ARGB_8888 or RGB_565.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> format(@NonNull com.bumptech.glide.load.DecodeFormat decodeFormat) {
        return (MediaRequestBuilder<TranscodeType>) super.format(decodeFormat);
    }

    /**
     * Frame position in microseconds to grab when the model is a video, so 2000000 selects the
     * frame at two seconds.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> frame(@IntRange(from = 0) long frameTimeMicros) {
        return (MediaRequestBuilder<TranscodeType>) super.frame(frameTimeMicros);
    }

    /**
     * Builds a separate File-typed builder from this one and applies the download-only options;
     * apply already returns this class through its override, so no cast is needed.
     */
    @NonNull
    @CheckResult
    @Override
    protected MediaRequestBuilder<File> getDownloadOnlyRequest() {
        return new MediaRequestBuilder<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Appends to the listeners already set, unlike listener, which replaces them.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (MediaRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    /**
     * Each load overload sets the model while keeping TranscodeType and the options set so far.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (MediaRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (MediaRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (MediaRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (MediaRequestBuilder<TranscodeType>) super.load(file);
    }

    /**
     * The id may point at a drawable or a raw resource, per the annotations.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (MediaRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    /**
     * Generic entry point for models without a dedicated overload.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (MediaRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (MediaRequestBuilder<TranscodeType>) super.load(string);
    }

    /**
     * Deprecated and, unlike the other load overloads, not marked NonNull.
     */
    @Override
    @Deprecated
    @CheckResult
    public MediaRequestBuilder<TranscodeType> load(@Nullable URL url) {
        return (MediaRequestBuilder<TranscodeType>) super.load(url);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> load(@Nullable byte[] model) {
        return (MediaRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * After locking, further option changes throw unless autoClone was called.
     */
    @Override
    @NonNull
    public MediaRequestBuilder<TranscodeType> lock() {
        return (MediaRequestBuilder<TranscodeType>) super.lock();
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean cloneOptions) {
        return (MediaRequestBuilder<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(cloneOptions);
    }

    /**
     * Optional center crop, skipped for resource types with no matching transformation.
     */
    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (MediaRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> optionalCenterInside() {
        return (MediaRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (MediaRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    /**
     * Used by MediaRequestManager.as to create a fresh builder bound to that manager and the given
     * target class.
     */
    MediaRequestBuilder(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
