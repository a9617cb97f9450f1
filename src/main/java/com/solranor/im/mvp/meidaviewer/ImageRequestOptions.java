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
     * and one of them wins. That is harmless only because the result is locked with b() and
     * carries identical settings.
     */
    private static ImageRequestOptions centerCropCache;
    private static ImageRequestOptions transformOptionsCache;
    private static ImageRequestOptions dontAnimateCache;
    private static ImageRequestOptions noAnimateCache;
    private static ImageRequestOptions centerInsideCache;
    private static ImageRequestOptions fitCenterCache;

    /**
     * Returns one shared, locked instance built from j(). Treat it as read-only and clone it
     * before customizing.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions sharedTransformOptions() {
        if (transformOptionsCache == null) {
            // b() locks the options before caching. This instance is handed to every caller, so a
            // setter called on it directly would change the shared state for all of them. Callers
            // that need different settings should clone() first and change the copy.
            transformOptionsCache = (new ImageRequestOptions()).j().b();
        }

        return transformOptionsCache;
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions signatureOf(@NonNull Key signature) {
        // Each *Of factory builds a fresh, unlocked instance with one setting applied. The result
        // may be changed further without touching any shared state.
        return (new ImageRequestOptions()).G0(signature);
    }

    /**
     * Shared locked instance built from m(). It follows the same lazy-cache and
     * clone-before-changing rule as sharedTransformOptions.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions sharedNoAnimateOptions() {
        if (noAnimateCache == null) {
            noAnimateCache = (new ImageRequestOptions()).m().b();
        }

        return noAnimateCache;
    }

    /**
     * sizeMultiplier must lie in 0.0 to 1.0, as the annotation states. For example, 0.5 asks for
     * half the target size in each dimension.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions sizeMultiplierOf(@FloatRange(
            from = 0.0D,
            to = 1.0D
    ) float sizeMultiplier) {
        return (new ImageRequestOptions()).H0(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions onlyRetrieveFromCacheOf(boolean onlyRetrieveFromCache) {
        return (new ImageRequestOptions()).I0(onlyRetrieveFromCache);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions decodeTypeOf(@NonNull Class<?> resourceClass) {
        return (new ImageRequestOptions()).o(resourceClass);
    }

    /**
     * value must be zero or greater, as the annotation states.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions timeoutOf(@IntRange(
            from = 0L
    ) int value) {
        return (new ImageRequestOptions()).K0(value);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy strategy) {
        return (new ImageRequestOptions()).r(strategy);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions transformOf(@NonNull DownsampleStrategy transformation) {
        return (new ImageRequestOptions()).u(transformation);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions compressFormatOf(@NonNull Bitmap.CompressFormat format) {
        return (new ImageRequestOptions()).v(format);
    }

    /**
     * value is a quality from 0 to 100, as the annotation states. It goes to w(), the same setter
     * that the overload taking a CompressFormat belongs beside.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions compressQualityOf(@IntRange(
            from = 0L,
            to = 100L
    ) int value) {
        return (new ImageRequestOptions()).w(value);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions placeholderResourceOf(@DrawableRes int id) {
        return (new ImageRequestOptions()).x(id);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions placeholderOf(@Nullable Drawable drawable) {
        return (new ImageRequestOptions()).y(drawable);
    }

    /**
     * Shared locked instance built from C(). Clone it before customizing.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions sharedCenterCropOptions() {
        if (centerCropCache == null) {
            centerCropCache = (new ImageRequestOptions()).C().b();
        }

        return centerCropCache;
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions decodeFormatOf(@NonNull DecodeFormat format) {
        return (new ImageRequestOptions()).D(format);
    }

    /**
     * value must be zero or greater. The parent setter names it frameTimeMicros, so it is in
     * microseconds.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions frameTimeOf(@IntRange(
            from = 0L
    ) long value) {
        return (new ImageRequestOptions()).E(value);
    }

    /**
     * Shared locked instance built from s(). Clone it before customizing.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions sharedFitCenterOptions() {
        if (fitCenterCache == null) {
            fitCenterCache = (new ImageRequestOptions()).s().b();
        }

        return fitCenterCache;
    }

    /**
     * Shared locked instance built from t(). Clone it before customizing.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions sharedCenterInsideOptions() {
        if (centerInsideCache == null) {
            centerInsideCache = (new ImageRequestOptions()).t().b();
        }

        return centerInsideCache;
    }

    @CheckResult
    @NonNull
    public static <T> ImageRequestOptions optionOf(@NonNull Option<T> option, @NonNull T value) {
        return (new ImageRequestOptions()).F0(option, value);
    }

    /**
     * Passes one dimension to v0, which the parent applies as its single override size.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions overrideDimensionOf(int dimension) {
        return (new ImageRequestOptions()).v0(dimension);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions overrideSizeOf(int width, int height) {
        return (new ImageRequestOptions()).w0(width, height);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions errorResourceOf(@DrawableRes int id) {
        return (new ImageRequestOptions()).x0(id);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions errorOf(@Nullable Drawable errorDrawable) {
        return (new ImageRequestOptions()).y0(errorDrawable);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions bitmapTransformOf(@NonNull Transformation<Bitmap> transformation) {
        return (new ImageRequestOptions()).L0(transformation);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions priorityOf(@NonNull Priority priority) {
        return (new ImageRequestOptions()).z0(priority);
    }

    /**
     * Shared locked instance built from i(). Clone it before customizing.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions sharedDontAnimateOptions() {
        if (dontAnimateCache == null) {
            dontAnimateCache = (new ImageRequestOptions()).i().b();
        }

        return dontAnimateCache;
    }

    /**
     * Every override below only narrows the parent's return type to ImageRequestOptions, so
     * chained calls keep this type without a cast. The cast holds because the parent returns
     * either this object or a clone of it, and clone() of this class yields this class. Any new
     * parent setter that is not overridden here will return the base type in chains.
     */
    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions m() {
        return (ImageRequestOptions) super.m();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions H0(@FloatRange(
            from = 0.0D,
            to = 1.0D
    ) float sizeMultiplier) {
        return (ImageRequestOptions) super.H0(sizeMultiplier);
    }

    /**
     * Returns a copy typed as this class. The copy is the usual way to derive changed options from
     * one of the locked shared instances.
     */
    @Override
    @CheckResult
    public ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions I0(boolean onlyRetrieveFromCache) {
        return (ImageRequestOptions) super.I0(onlyRetrieveFromCache);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions o(@NonNull Class<?> resourceClass) {
        return (ImageRequestOptions) super.o(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions J0(@Nullable Resources.Theme theme) {
        return (ImageRequestOptions) super.J0(theme);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions p() {
        return (ImageRequestOptions) super.p();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions K0(@IntRange(
            from = 0L
    ) int value) {
        return (ImageRequestOptions) super.K0(value);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions r(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestOptions) super.r(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions L0(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.L0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions s() {
        return (ImageRequestOptions) super.s();
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> ImageRequestOptions O0(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (ImageRequestOptions) super.O0(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions t() {
        return (ImageRequestOptions) super.t();
    }

    @Override
    @CheckResult
    @NonNull
    @SafeVarargs
    public final ImageRequestOptions Q0(@NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions) super.Q0(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions u(@NonNull DownsampleStrategy transformation) {
        return (ImageRequestOptions) super.u(transformation);
    }

    /**
     * Kept only to narrow the return type of a deprecated parent method. It is still marked
     * deprecated here.
     */
    @Override
    @Deprecated
    @CheckResult
    @NonNull
    @SafeVarargs
    public final ImageRequestOptions R0(@NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions) super.R0(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions S0(boolean isTransformationRequired) {
        return (ImageRequestOptions) super.S0(isTransformationRequired);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions v(@NonNull Bitmap.CompressFormat compressFormat) {
        return (ImageRequestOptions) super.v(compressFormat);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions T0(boolean isTransformationAllowed) {
        return (ImageRequestOptions) super.T0(isTransformationAllowed);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions w(@IntRange(
            from = 0L,
            to = 100L
    ) int quality) {
        return (ImageRequestOptions) super.w(quality);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions x(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.x(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions y(@Nullable Drawable placeholderDrawable) {
        return (ImageRequestOptions) super.y(placeholderDrawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions z(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.z(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions B(@Nullable Drawable fallbackDrawable) {
        return (ImageRequestOptions) super.B(fallbackDrawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions C() {
        return (ImageRequestOptions) super.C();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions D(@NonNull DecodeFormat decodeFormat) {
        return (ImageRequestOptions) super.D(decodeFormat);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions E(@IntRange(
            from = 0L
    ) long frameTimeMicros) {
        return (ImageRequestOptions) super.E(frameTimeMicros);
    }

    @Override
    @NonNull
    public ImageRequestOptions l0() {
        return (ImageRequestOptions) super.l0();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions m0(boolean isLocked) {
        return (ImageRequestOptions) super.m0(isLocked);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions n0() {
        return (ImageRequestOptions) super.n0();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions o0() {
        return (ImageRequestOptions) super.o0();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions p0() {
        return (ImageRequestOptions) super.p0();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions q0() {
        return (ImageRequestOptions) super.q0();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions s0(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.s0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> ImageRequestOptions u0(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (ImageRequestOptions) super.u0(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions v0(int overrideSize) {
        return (ImageRequestOptions) super.v0(overrideSize);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions w0(int width, int height) {
        return (ImageRequestOptions) super.w0(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions x0(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.x0(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions y0(@Nullable Drawable errorDrawable) {
        return (ImageRequestOptions) super.y0(errorDrawable);
    }

    /**
     * Merges the settings of other into this options object, as done by the parent, and keeps the
     * subtype for chaining.
     */
    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions a(@NonNull BaseRequestOptions<?> other) {
        return (ImageRequestOptions) super.a(other);
    }

    /**
     * Locks this instance. Every shared*Options cache relies on this so its instances cannot be
     * changed through the shared reference.
     */
    @Override
    @NonNull
    public ImageRequestOptions b() {
        return (ImageRequestOptions) super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions z0(@NonNull Priority priority) {
        return (ImageRequestOptions) super.z0(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions i() {
        return (ImageRequestOptions) super.i();
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> ImageRequestOptions F0(@NonNull Option<Y> option, @NonNull Y value) {
        return (ImageRequestOptions) super.F0(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions j() {
        return (ImageRequestOptions) super.j();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestOptions G0(@NonNull Key key) {
        return (ImageRequestOptions) super.G0(key);
    }
}
