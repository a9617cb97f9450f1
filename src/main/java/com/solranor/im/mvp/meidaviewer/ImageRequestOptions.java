/*
 * Supplies Glide request options whose builder methods return ImageRequestOptions, so a chain of
 * calls keeps the subclass type instead of dropping back to RequestOptions. The plain static
 * factories each start from a fresh instance and apply one setting. The shared* factories lazily
 * build one locked instance per transformation or animation choice and return that same object
 * afterwards. Every instance override only delegates to the RequestOptions method of the same name
 * and casts its result. The cast holds because the parent returns either this object or a copy
 * made through clone(), and cloning keeps the runtime class.
 */
package com.solranor.im.mvp.meidaviewer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * 自用的RequestOptions
 *
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Each shared*Cache field is filled lazily on first use and then returned for every later
     * call. There is no synchronization, so two threads calling at once may each build an instance
     * and one of them wins. That is harmless only because the result is locked with autoClone() and
     * carries identical settings.
     */
    private static ImageRequestOptions centerCropCache;
    private static ImageRequestOptions transformOptionsCache;
    /**
     * Holds the same dontAnimate() settings as noAnimateCache but is a separate field, so
     * sharedDontAnimateOptions and sharedNoAnimateOptions hand out two distinct objects with equal
     * settings.
     */
    private static ImageRequestOptions dontAnimateCache;
    private static ImageRequestOptions noAnimateCache;
    private static ImageRequestOptions centerInsideCache;
    private static ImageRequestOptions fitCenterCache;

    /**
     * Returns one shared, locked instance built from dontTransform(). Treat it as read-only and clone it
     * before customizing.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions sharedTransformOptions() {
        // Null means not yet built; the field is assigned only here and never cleared in this
        // class, so the first instance built is returned for the rest of the process.
        if (transformOptionsCache == null) {
            // autoClone() locks the options before caching. This instance is handed to every caller, so a
            // setter called on it directly would change the shared state for all of them. Callers
            // that need different settings should clone() first and change the copy.
            transformOptionsCache = (new ImageRequestOptions()).dontTransform().autoClone();
        }

        return transformOptionsCache;
    }

    /**
     * The signature key becomes part of Glide's cache key, so changing it, for example to a file's
     * newer modification time, makes an earlier cached result miss and reload. Like the other
     * non-shared factories, the instance returned is fresh and may be chained further.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions signatureOf(@NonNull Key signature) {
        return (new ImageRequestOptions()).signature(signature);
    }

    /**
     * Shared locked instance built from dontAnimate(). It follows the same lazy-cache and
     * clone-before-changing rule as sharedTransformOptions.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions sharedNoAnimateOptions() {
        if (noAnimateCache == null) {
            noAnimateCache = (new ImageRequestOptions()).dontAnimate().autoClone();
        }

        return noAnimateCache;
    }

    /**
     * The multiplier scales the size Glide loads for its target: 0.5f on a 400 x 300 target
     * decodes at about 200 x 150. The annotation flags out-of-range values at lint time; this
     * method passes the value on unchanged.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions sizeMultiplierOf(@FloatRange(
            from = 0.0D,
            to = 1.0D
    ) float sizeMultiplier) {
        return (new ImageRequestOptions()).sizeMultiplier(sizeMultiplier);
    }

    /**
     * With true, the request is served only from memory or disk cache and fails instead of
     * fetching from the source when nothing is cached.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions onlyRetrieveFromCacheOf(boolean onlyRetrieveFromCache) {
        return (new ImageRequestOptions()).onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * resourceClass picks the decoded type, for example Bitmap.class, and that choice steers which
     * decoders Glide tries for the request.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions decodeTypeOf(@NonNull Class<?> resourceClass) {
        return (new ImageRequestOptions()).decode(resourceClass);
    }

    /**
     * value is the timeout in milliseconds, so 15000 allows fifteen seconds; zero passes the
     * annotation's lower bound.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions timeoutOf(@IntRange(
            from = 0L
    ) int value) {
        return (new ImageRequestOptions()).timeout(value);
    }

    /**
     * For example DiskCacheStrategy.NONE skips the disk cache for this request, so every load goes
     * back to the source.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy strategy) {
        return (new ImageRequestOptions()).diskCacheStrategy(strategy);
    }

    /**
     * Despite its name this sets a DownsampleStrategy, which only controls how the source is
     * scaled while decoding; no Transformation is added.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions transformOf(@NonNull DownsampleStrategy transformation) {
        return (new ImageRequestOptions()).downsample(transformation);
    }

    /**
     * Sets the format Glide uses when it writes transformed bitmaps to the disk cache; it has no
     * effect on decoding, which decodeFormatOf handles.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions compressFormatOf(@NonNull Bitmap.CompressFormat format) {
        return (new ImageRequestOptions()).encodeFormat(format);
    }

    /**
     * value is a quality from 0 to 100, as the annotation states. It goes to encodeQuality(), the same setter
     * that the overload taking a CompressFormat belongs beside.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions compressQualityOf(@IntRange(
            from = 0L,
            to = 100L
    ) int value) {
        // For example 90 keeps near-full JPEG quality at a smaller size; PNG is lossless, so
        // Bitmap compression ignores the quality for that format.
        return (new ImageRequestOptions()).encodeQuality(value);
    }

    /**
     * The placeholder is shown while the load is running; this variant takes a resource id,
     * placeholderOf takes a Drawable.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions placeholderResourceOf(@DrawableRes int id) {
        return (new ImageRequestOptions()).placeholder(id);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions placeholderOf(@Nullable Drawable drawable) {
        return (new ImageRequestOptions()).placeholder(drawable);
    }

    /**
     * Shared locked instance built from centerCrop(). Clone it before customizing.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions sharedCenterCropOptions() {
        if (centerCropCache == null) {
            centerCropCache = (new ImageRequestOptions()).centerCrop().autoClone();
        }

        return centerCropCache;
    }

    /**
     * For example DecodeFormat.PREFER_RGB_565 asks for 2 bytes per pixel instead of 4, halving the
     * memory of an opaque image.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions decodeFormatOf(@NonNull DecodeFormat format) {
        return (new ImageRequestOptions()).format(format);
    }

    /**
     * value is a time in microseconds, as the parameter of frame() names it, so 1000000 picks the
     * video frame at one second.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions frameTimeOf(@IntRange(
            from = 0L
    ) long value) {
        return (new ImageRequestOptions()).frame(value);
    }

    /**
     * Shared locked instance built from fitCenter(). Clone it before customizing.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions sharedFitCenterOptions() {
        if (fitCenterCache == null) {
            fitCenterCache = (new ImageRequestOptions()).fitCenter().autoClone();
        }

        return fitCenterCache;
    }

    /**
     * Shared locked instance built from centerInside(). Clone it before customizing.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions sharedCenterInsideOptions() {
        if (centerInsideCache == null) {
            centerInsideCache = (new ImageRequestOptions()).centerInside().autoClone();
        }

        return centerInsideCache;
    }

    /**
     * The type parameter ties the value to the option, so a value of the wrong type fails at
     * compile time rather than during the load.
     */
    @CheckResult
    @NonNull
    public static <T> ImageRequestOptions optionOf(@NonNull Option<T> option, @NonNull T value) {
        return (new ImageRequestOptions()).set(option, value);
    }

    /**
     * One number sets both width and height, so 200 loads into a 200 x 200 box regardless of the
     * view's own size.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions overrideDimensionOf(int dimension) {
        return (new ImageRequestOptions()).override(dimension);
    }

    /**
     * Both values are in pixels; the image is sized for width x height instead of the target's
     * measured size.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions overrideSizeOf(int width, int height) {
        return (new ImageRequestOptions()).override(width, height);
    }

    /**
     * Shown when the load fails; when no fallback is set Glide also shows it for a null model.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions errorResourceOf(@DrawableRes int id) {
        return (new ImageRequestOptions()).error(id);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions errorOf(@Nullable Drawable errorDrawable) {
        return (new ImageRequestOptions()).error(errorDrawable);
    }

    /**
     * A single bitmap transformation is applied to decoded bitmaps and, through Glide's wrapping,
     * to bitmap-backed drawables as well.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions bitmapTransformOf(@NonNull Transformation<Bitmap> transformation) {
        return (new ImageRequestOptions()).transform(transformation);
    }

    /**
     * Priority orders queued loads, so Priority.HIGH lets a visible full image start ahead of
     * requests left at NORMAL.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions priorityOf(@NonNull Priority priority) {
        return (new ImageRequestOptions()).priority(priority);
    }

    /**
     * Shared locked instance built from dontAnimate(). Clone it before customizing.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions sharedDontAnimateOptions() {
        if (dontAnimateCache == null) {
            dontAnimateCache = (new ImageRequestOptions()).dontAnimate().autoClone();
        }

        return dontAnimateCache;
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions circleCrop() {
        return (ImageRequestOptions) super.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions sizeMultiplier(@FloatRange(
            from = 0.0D,
            to = 1.0D
    ) float sizeMultiplier) {
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Returns a copy whose runtime class is still ImageRequestOptions, so the cast succeeds; this
     * copy is what callers change when they need a shared* instance with extra settings.
     */
    @Override
    @CheckResult
    public ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (ImageRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions theme(@Nullable Resources.Theme theme) {
        return (ImageRequestOptions) super.theme(theme);
    }

    /**
     * Needed when the bitmap must be read pixel by pixel or drawn into a software canvas, which
     * hardware bitmaps do not allow.
     */
    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions disallowHardwareConfig() {
        return (ImageRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions timeout(@IntRange(
            from = 0L
    ) int value) {
        return (ImageRequestOptions) super.timeout(value);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    /**
     * A later transform call replaces earlier transformations rather than stacking on them; pass
     * several to the varargs overload to apply them in order.
     */
    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> ImageRequestOptions transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (ImageRequestOptions) super.transform(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    @SafeVarargs
    public final ImageRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions) super.transform(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions downsample(@NonNull DownsampleStrategy transformation) {
        return (ImageRequestOptions) super.downsample(transformation);
    }

    @Override
    @Deprecated
    @CheckResult
    @NonNull
    @SafeVarargs
    public final ImageRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions) super.transforms(transformations);
    }

    /**
     * The boolean is forwarded unchanged to the parent method.
     */
    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions useAnimationPool(boolean isTransformationRequired) {
        return (ImageRequestOptions) super.useAnimationPool(isTransformationRequired);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        return (ImageRequestOptions) super.encodeFormat(compressFormat);
    }

    /**
     * The boolean is forwarded unchanged; true keeps the result out of Glide's memory cache, so
     * each load goes to disk or source.
     */
    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions skipMemoryCache(boolean isTransformationAllowed) {
        return (ImageRequestOptions) super.skipMemoryCache(isTransformationAllowed);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions encodeQuality(@IntRange(
            from = 0L,
            to = 100L
    ) int quality) {
        return (ImageRequestOptions) super.encodeQuality(quality);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions placeholder(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions placeholder(@Nullable Drawable placeholderDrawable) {
        return (ImageRequestOptions) super.placeholder(placeholderDrawable);
    }

    /**
     * The fallback is shown when the model is null, which lets a missing address look different
     * from a failed load.
     */
    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions fallback(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.fallback(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions fallback(@Nullable Drawable fallbackDrawable) {
        return (ImageRequestOptions) super.fallback(fallbackDrawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions format(@NonNull DecodeFormat decodeFormat) {
        return (ImageRequestOptions) super.format(decodeFormat);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions frame(@IntRange(
            from = 0L
    ) long frameTimeMicros) {
        return (ImageRequestOptions) super.frame(frameTimeMicros);
    }

    @Override
    @NonNull
    public ImageRequestOptions lock() {
        return (ImageRequestOptions) super.lock();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions useUnlimitedSourceGeneratorsPool(boolean isLocked) {
        return (ImageRequestOptions) super.useUnlimitedSourceGeneratorsPool(isLocked);
    }

    /**
     * The optional variants apply only to resource types that have a matching transformation and
     * skip other types instead of failing the load.
     */
    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions optionalCenterCrop() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions optionalCenterInside() {
        return (ImageRequestOptions) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions optionalCircleCrop() {
        return (ImageRequestOptions) super.optionalCircleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> ImageRequestOptions optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (ImageRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    /**
     * A single size is used for both width and height, the same as override(overrideSize,
     * overrideSize).
     */
    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions override(int overrideSize) {
        return (ImageRequestOptions) super.override(overrideSize);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions override(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions error(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.error(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions error(@Nullable Drawable errorDrawable) {
        return (ImageRequestOptions) super.error(errorDrawable);
    }

    /**
     * Copies into this object each setting that other has explicitly set and keeps the rest, so
     * applying centerCrop-only options to options with a placeholder keeps the placeholder and
     * adds the crop.
     */
    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions apply(@NonNull BaseRequestOptions<?> other) {
        return (ImageRequestOptions) super.apply(other);
    }

    /**
     * Called last in each shared* factory, after the setting is applied, so the cached instance
     * already carries that setting when it is locked.
     */
    @Override
    @NonNull
    public ImageRequestOptions autoClone() {
        return (ImageRequestOptions) super.autoClone();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions priority(@NonNull Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions dontAnimate() {
        return (ImageRequestOptions) super.dontAnimate();
    }

    /**
     * Both option and value must be non-null; storing a value again for the same option replaces
     * the earlier one.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> ImageRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    /**
     * Removes every transformation added before it in the chain, so dontTransform() followed by
     * centerCrop() still crops while the reverse order does not.
     */
    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions dontTransform() {
        return (ImageRequestOptions) super.dontTransform();
    }

    /**
     * Instance counterpart of signatureOf; a different key gives the request a different cache
     * entry.
     */
    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions signature(@NonNull Key key) {
        return (ImageRequestOptions) super.signature(key);
    }
}
