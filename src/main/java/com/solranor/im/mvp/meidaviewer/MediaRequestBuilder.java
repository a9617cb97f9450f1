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

/**
 * Typed wrapper over the Glide RequestBuilder. Every override only calls the superclass and casts
 * the result back, so chained calls keep the MediaRequestBuilder type and never drop back to the
 * plain RequestBuilder.
 */
public class MediaRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Copies state from an existing builder while changing the transcode class; g1 uses this to
     * make a File-typed builder.
     */
    MediaRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> q0() {
        // The cast holds only while the superclass returns this same instance or a clone of it; a
        // superclass that built a plain RequestBuilder would make the cast fail at runtime.
        return (MediaRequestBuilder<TranscodeType>) super.q0();
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> s0(@NonNull Transformation<Bitmap> transformation) {
        return (MediaRequestBuilder<TranscodeType>) super.s0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> MediaRequestBuilder<TranscodeType> u0(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (MediaRequestBuilder<TranscodeType>) super.u0(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> v0(int value) {
        return (MediaRequestBuilder<TranscodeType>) super.v0(value);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> w0(int width, int height) {
        return (MediaRequestBuilder<TranscodeType>) super.w0(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> x0(@DrawableRes int resourceId) {
        return (MediaRequestBuilder<TranscodeType>) super.x0(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> y0(@Nullable Drawable drawable) {
        return (MediaRequestBuilder<TranscodeType>) super.y0(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> priority(@NonNull com.bumptech.glide.Priority priority) {
        return (MediaRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> MediaRequestBuilder<TranscodeType> set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        return (MediaRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key key) {
        return (MediaRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> H0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (MediaRequestBuilder<TranscodeType>) super.H0(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> I0(boolean useUnlimitedSourceGeneratorsPool) {
        return (MediaRequestBuilder<TranscodeType>) super.I0(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> U0(@Nullable RequestListener<TranscodeType> listener) {
        return (MediaRequestBuilder<TranscodeType>) super.U0(listener);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (MediaRequestBuilder<TranscodeType>) super.theme(theme);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> other) {
        return (MediaRequestBuilder<TranscodeType>) super.apply(other);
    }

    @Override
    @Deprecated
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> H1(float thumbSizeMultiplier) {
        // Deprecated in the superclass and kept only so chained calls stay typed.
        return (MediaRequestBuilder<TranscodeType>) super.H1(thumbSizeMultiplier);
    }

    @Override
    @NonNull
    public MediaRequestBuilder<TranscodeType> b() {
        // Without CheckResult, unlike most overrides here, so the return value may be ignored.
        return (MediaRequestBuilder<TranscodeType>) super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> I1(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (MediaRequestBuilder<TranscodeType>) super.I1(thumbnailRequest);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> i() {
        return (MediaRequestBuilder<TranscodeType>) super.i();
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
    public MediaRequestBuilder<TranscodeType> j() {
        return (MediaRequestBuilder<TranscodeType>) super.j();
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
    public MediaRequestBuilder<TranscodeType> m() {
        return (MediaRequestBuilder<TranscodeType>) super.m();
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> K0(@IntRange(from = 0) int timeoutMs) {
        return (MediaRequestBuilder<TranscodeType>) super.K0(timeoutMs);
    }

    /**
     * Covariant clone, so a copied builder can be set up further without a cast.
     */
    @Override
    @CheckResult
    public MediaRequestBuilder<TranscodeType> clone() {
        // Overrides the Cloneable contract. The copy is still a MediaRequestBuilder because
        // super.clone keeps the runtime class.
        return (MediaRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> L0(@NonNull Transformation<Bitmap> transformation) {
        return (MediaRequestBuilder<TranscodeType>) super.L0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (MediaRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> MediaRequestBuilder<TranscodeType> O0(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (MediaRequestBuilder<TranscodeType>) super.O0(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> p() {
        return (MediaRequestBuilder<TranscodeType>) super.p();
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> Q0(@NonNull Transformation<Bitmap>... transformations) {
        return (MediaRequestBuilder<TranscodeType>) super.Q0(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (MediaRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    @Deprecated
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> R0(@NonNull Transformation<Bitmap>... transformations) {
        return (MediaRequestBuilder<TranscodeType>) super.R0(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> s() {
        return (MediaRequestBuilder<TranscodeType>) super.s();
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (MediaRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> t() {
        return (MediaRequestBuilder<TranscodeType>) super.t();
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> S0(boolean doDiskCache) {
        return (MediaRequestBuilder<TranscodeType>) super.S0(doDiskCache);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (MediaRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> T0(boolean skipMemoryCache) {
        return (MediaRequestBuilder<TranscodeType>) super.T0(skipMemoryCache);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (MediaRequestBuilder<TranscodeType>) super.encodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> w(@IntRange(from = 0, to = 100) int value) {
        return (MediaRequestBuilder<TranscodeType>) super.w(value);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> x(@DrawableRes int resId) {
        return (MediaRequestBuilder<TranscodeType>) super.x(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> y(@Nullable Drawable drawable) {
        return (MediaRequestBuilder<TranscodeType>) super.y(drawable);
    }

    @Override
    @NonNull
    public MediaRequestBuilder<TranscodeType> e1(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        // Sets a request to run if the main one fails. No CheckResult, matching the superclass.
        return (MediaRequestBuilder<TranscodeType>) super.e1(thumbnailRequest);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> f1(Object sizeMultiplier) {
        return (MediaRequestBuilder<TranscodeType>) super.f1(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> z(@DrawableRes int resId) {
        return (MediaRequestBuilder<TranscodeType>) super.z(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> B(@Nullable Drawable drawable) {
        return (MediaRequestBuilder<TranscodeType>) super.B(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> C() {
        return (MediaRequestBuilder<TranscodeType>) super.C();
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> format(@NonNull com.bumptech.glide.load.DecodeFormat decodeFormat) {
        return (MediaRequestBuilder<TranscodeType>) super.format(decodeFormat);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> frame(@IntRange(from = 0) long frameTimeMicros) {
        return (MediaRequestBuilder<TranscodeType>) super.frame(frameTimeMicros);
    }

    @NonNull
    @CheckResult
    @Override
    protected MediaRequestBuilder<File> g1() {
        // Makes a File-typed builder from this one and applies the options in p0, so the download
        // request keeps this builder's settings.
        return new MediaRequestBuilder<>(File.class, this).apply(p0);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> q1(@Nullable RequestListener<TranscodeType> requestListener) {
        return (MediaRequestBuilder<TranscodeType>) super.q1(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (MediaRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> g(@Nullable Drawable drawable) {
        return (MediaRequestBuilder<TranscodeType>) super.g(drawable);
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

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (MediaRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> k(@Nullable Object model) {
        return (MediaRequestBuilder<TranscodeType>) super.k(model);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (MediaRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public MediaRequestBuilder<TranscodeType> load(@Nullable URL url) {
        // URL loading is deprecated in the superclass and kept here only so the return stays
        // typed.
        return (MediaRequestBuilder<TranscodeType>) super.load(url);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> load(@Nullable byte[] model) {
        return (MediaRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @NonNull
    public MediaRequestBuilder<TranscodeType> l0() {
        return (MediaRequestBuilder<TranscodeType>) super.l0();
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> m0(boolean cloneOptions) {
        return (MediaRequestBuilder<TranscodeType>) super.m0(cloneOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> n0() {
        return (MediaRequestBuilder<TranscodeType>) super.n0();
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> o0() {
        return (MediaRequestBuilder<TranscodeType>) super.o0();
    }

    @Override
    @CheckResult
    @NonNull
    public MediaRequestBuilder<TranscodeType> p0() {
        return (MediaRequestBuilder<TranscodeType>) super.p0();
    }

    /**
     * Used by MediaRequestManager.as to create every new builder, so all builders it hands out are
     * of this type.
     */
    MediaRequestBuilder(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
