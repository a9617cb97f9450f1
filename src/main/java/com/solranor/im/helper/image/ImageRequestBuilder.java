/*
 * Collects an image source and options, then issues Glide requests bound to a live Activity or
 * Fragment, to a given view or to the application, or reads Glide's disk cache directly. Two
 * option sets coexist. In the legacy path (buildDrawableRequest, loadIntoScaled and the deprecated
 * loaders), a non-zero placeholder is loaded as the image itself. In the chain ending in
 * into(...), the placeholder only shows while loading. File downloads and legacy view loads pair
 * the url with the key from UrlUtils.convertUrl, used as a thumbnail or as an error fallback.
 * Setters mutate and return this, so a reused builder keeps earlier options.
 */
package com.solranor.im.helper.image;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solranor.im.R;
import com.solranor.im.helper.ImageHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.UrlUtils;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class ImageRequestBuilder {

    /**
     * May be null after load(int) or empty after loadUri(null); getCachedFile needs it non-null.
     */
    private String url;
    private int placeholderResId;
    private int errorResId;
    private int width;
    private int height;
    /**
     * Accepted by liveManager and the non-deprecated loaders only while it is neither finishing
     * nor destroyed; it wins over fragment.
     */
    private Activity activity;
    /**
     * When true, requests never reach the network, and a cache miss ends in the error path.
     */
    private boolean diskCacheOnly;
    /**
     * Turned on by enableCdn, with no setter to turn it off; it makes appendSizeSuffix rewrite the
     * url before loading.
     */
    private boolean useCdn = false;
    /**
     * Used only while added to its host, and only when no live activity is set.
     */
    private Fragment fragment;

    // Glide-style chain (load/centerCrop/circleCrop/into): its own source and shape options, so
    // that the builder's placeholder stays a while-loading drawable there.
    private int resourceId;
    private boolean centerCrop;
    private boolean circleCrop;
    /**
     * Set only by transform(), together with centerCrop; into(ImageView) ranks circleCrop above
     * it.
     */
    private boolean roundCorners;
    private boolean asFile;

    ImageRequestBuilder() {
    }

    /**
     * A non-zero placeholderResId becomes the loaded model, and the url is not requested at all.
     * On the url side, CDN mode suffixes the url field while other cases use originUrl. The error
     * drawable defaults to R.drawable.Ng, and R.drawable.Ng is always the while-loading
     * placeholder.
     */
    private RequestBuilder<Drawable> buildDrawableRequest(String originUrl, RequestManager manager) {
        RequestBuilder<Drawable> request;

        if (placeholderResId != 0) {
            request = manager.load(placeholderResId);
        } else {
            request = manager.load(useCdn ? appendSizeSuffix(url) : originUrl);
        }

        if (errorResId != 0) {
            request = request.error(errorResId);
        } else {
            request = request.error(R.drawable.Ng);
        }

        request = request.placeholder(R.drawable.Ng);

        // The disk-cache-only flag goes through I0(true) and DiskCacheStrategy.DATA together;
        // changing one without the other changes how cached copies are reused.
        if (diskCacheOnly) {
            request = request.onlyRetrieveFromCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
        }

        return request;
    }

    /**
     * Same source rule as buildDrawableRequest, but it decodes to Bitmap and sets no default error
     * or placeholder drawable.
     */
    private RequestBuilder<Bitmap> buildBitmapRequest(String originUrl, RequestManager manager) {
        RequestBuilder<Bitmap> request = manager.asBitmap();

        if (placeholderResId != 0) {
            request = request.load(placeholderResId);
        } else {
            request = request.load(useCdn ? appendSizeSuffix(url) : originUrl);
        }

        if (errorResId != 0) {
            request = request.error(errorResId);
        }

        if (diskCacheOnly) {
            request = request.onlyRetrieveFromCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
        }

        return request;
    }

    /**
     * 设置请求尺寸
     */
    private <T> RequestBuilder<T> applySize(RequestBuilder<T> request) {
        // Applied only when both sides are positive, so a zero or negative size leaves the request
        // unsized. Set on this request alone, not as a default of the shared manager.
        if (width > 0 && height > 0) {
            return request.override(width, height);
        }
        return request;
    }

    /**
     * Callers compare this key with the url and build a second request only when the two differ.
     */
    private String getCacheKey(String originUrl) {
        return UrlUtils.convertUrl(originUrl);
    }

    /**
     * Null becomes an empty string. Urls on three specific hosts, compared case-insensitively, get
     * a fixed suffix appended; every other url, including one whose host parses as null, is
     * returned unchanged.
     */
    private String appendSizeSuffix(String url) {
        if (url == null) {
            return "";
        }

        String host = Uri.parse(url).getHost();

        if ("bi.cdn.example".equalsIgnoreCase(host)) {
            return url + "!540";
        }

        if ("bmv.cdn.example".equalsIgnoreCase(host)) {
            return url + "!540";
        }

        if ("bp2.cdn.example".equalsIgnoreCase(host)) {
            return url + "!240";
        }

        return url;
    }

    /**
     * Only clears the Glide request on the view, cancelling it and releasing its resource; it does
     * nothing when neither owner is live.
     */
    public void loadInto(ImageView imageView) {
        // 清除该 ImageView 上的加载请求
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            Glide.with(activity)
                    .clear(imageView);
        } else if(fragment != null && fragment.isAdded()){
            Glide.with(fragment)
                    .clear(imageView);
        }
    }

    @Deprecated
    public void loadIntoFromView(ImageView imageView, View view) {
        Glide.with(view)
                .clear(imageView);
    }

    /**
     * Clearing calls the target's onLoadCleared, which FileTarget routes to onCleared; it does
     * nothing when neither owner is live.
     */
    public void intoTarget(FileTarget target) {
        // 清除该 Target 上的加载请求
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            Glide.with(activity)
                    .clear(target);
        } else if(fragment != null && fragment.isAdded()){
            Glide.with(fragment)
                    .clear(target);
        }
    }

    @Deprecated
    public void intoTargetFromView(FileTarget target, View view) {
        Glide.with(view)
                .clear(target);
    }

    /**
     * With a null target, the call blocks on submit().get() and returns the file, so it must not
     * run on the main thread. If that fails, it tries once more with the converted key, then logs
     * the error and returns null. With a target, the load is asynchronous and bound to the
     * application, and the method returns null at once. An empty url returns null before anything
     * starts.
     */
    public File downloadFile(FileTarget target, Application application) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String originUrl = url;
        if (useCdn) {
            originUrl = appendSizeSuffix(originUrl);
        }

        String signKey = getCacheKey(originUrl);

        if (target == null) {
            try {
                return Glide.with(application)
                        .asFile()
                        .load(originUrl)
                        .submit().get();
            } catch (InterruptedException | ExecutionException e) {
                try {
                    // The converted key can equal originUrl, and then this repeats the same
                    // request.
                    return Glide.with(application)
                            .asFile()
                            .load(signKey)
                            .submit().get();
                } catch (InterruptedException | ExecutionException ex) {
                    Logger.getInstance().error(ex.getMessage(), ex);
                }
            }
        } else {
            // 使用 Application Context,确保应用级生命周期
            Glide.with(application)
                    .asFile()
                    .load(originUrl)
                    .thumbnail(Glide.with(application).asFile().load(signKey))
                    .into(target);
        }

        // Reached after an asynchronous start, or after both blocking attempts failed.
        return null;
    }

    /**
     * The activity wins over the fragment, and with neither live the method returns silently. An
     * empty url with a live owner throws NullPointerException; into(FileTarget) checks first to
     * avoid that. The converted key loads as a thumbnail beside the main request, so onFileReady
     * may first receive the thumbnail's file.
     */
    public void intoTargetAny(FileTarget target) {
        // 先确定使用 Activity 还是 Fragment
        boolean useActivity = false;
        boolean canLoad = false;

        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // Activity 仍然活跃,优先使用
            useActivity = true;
            canLoad = true;
        } else if (fragment != null && fragment.isAdded()) {
            // Fragment 已添加,使用 Fragment
            useActivity = false;
            canLoad = true;
        }

        if (!canLoad) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("load(String url) url is empty");
        }

        String originUrl = url;
        if (useCdn) {
            originUrl = appendSizeSuffix(originUrl);
        }
        String signKey = getCacheKey(originUrl);

        if (useActivity) {
            // The thumbnail comes from the same owner, so both requests end with that owner's
            // lifecycle.
            Glide.with(activity)
                    .asFile()
                    .load(originUrl)
                    .thumbnail(Glide.with(activity).asFile().load(signKey))
                    .into(target);
        } else {
            Glide.with(fragment)
                    .asFile()
                    .load(originUrl)
                    .thumbnail(Glide.with(fragment).asFile().load(signKey))
                    .into(target);
        }
    }

    @Deprecated
    public void intoTargetFromActivity(FileTarget target, Activity activity) {
        // 绑定 Activity 的生命周期
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        String originUrl = url;
        if (useCdn) {
            originUrl = appendSizeSuffix(originUrl);
        }
        String signKey = getCacheKey(originUrl);

        Glide.with(activity)
                .asFile()
                .load(originUrl)
                .thumbnail(Glide.with(activity).asFile().load(signKey))
                .into(target);
    }

    @Deprecated
    public void intoTargetFromViewContext(FileTarget target, View view) {
        // 绑定 View 的生命周期
        if (view == null || view.getContext() == null) {
            return;
        }

        Context context = view.getContext();
        // 检查 Activity 生命周期
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        String originUrl = url;
        if (useCdn) {
            originUrl = appendSizeSuffix(originUrl);
        }
        String signKey = getCacheKey(originUrl);

        // 绑定 View 的生命周期
        Glide.with(view)
                .asFile()
                .load(originUrl)
                .thumbnail(Glide.with(view).asFile().load(signKey))
                .into(target);
    }

    @Deprecated
    public void intoTargetFromFragment(FileTarget target, Fragment fragment) {
        // 绑定 Fragment 的生命周期
        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        String originUrl = url;
        if (useCdn) {
            originUrl = appendSizeSuffix(originUrl);
        }
        String signKey = getCacheKey(originUrl);

        // 绑定 Fragment 的生命周期
        Glide.with(fragment)
                .asFile()
                .load(originUrl)
                .thumbnail(Glide.with(fragment).asFile().load(signKey))
                .into(target);
    }

    public File getCachedFile() {
        // 本地文件直接读取
        if (url.startsWith("/") || url.startsWith("file://")) {
            if (url.startsWith("file://")) {
                return new File(url.substring(7));
            }
            return new File(url);
        }

        // 远程图片：查询 Glide 磁盘缓存
        String originUrl = url;
        if (useCdn) {
            originUrl = appendSizeSuffix(url);
        }

        try {
            // An empty address (an account without a profile picture yet) makes no key: no cached file.
            ImageCacheKey cacheKey =
                new ImageCacheKey(
                    new com.bumptech.glide.load.model.GlideUrl(originUrl),
                    com.bumptech.glide.signature.EmptySignature.obtain()
                );
            // A miss gives null. Any exception, such as GlideUrl rejecting an empty string, is
            // logged and also gives null.
            return ImageDiskCacheFactory.getDiskCache().get(cacheKey);
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Sizes come from ImageHelper.readImageSize on the cached or local file; the result is {0, 0}
     * when nothing is cached or the file is gone.
     */
    public int[] getImageDimensions() {
        File cachedFile = getCachedFile();
        if (cachedFile != null && cachedFile.exists()) {
            return ImageHelper.readImageSize(Uri.fromFile(cachedFile));
        }
        return new int[]{0, 0};
    }

    /**
     * Legacy view load on the live owner: the size override, the converted key as an error
     * fallback when it differs from the url, and centerInside for CENTER_INSIDE views.
     * waitForLayout makes the target wait for any pending layout pass before reading the view's
     * size.
     */
    public void loadIntoScaled(ImageView imageView) {
        // 确定使用 Activity 还是 Fragment
        boolean useActivity = false;
        RequestManager manager = null;

        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // Activity 仍然活跃,优先使用
            useActivity = true;
            manager = Glide.with(activity);
        } else if (fragment != null && fragment.isAdded()) {
            // Fragment 已添加,使用 Fragment
            useActivity = false;
            manager = Glide.with(fragment);
        } else {
            // Activity 与 Fragment 都不可用,直接返回
            return;
        }

        String originUrl = url;
        RequestBuilder<Drawable> request = applySize(buildDrawableRequest(originUrl, manager));

        String signKey = getCacheKey(originUrl);
        if (!signKey.equals(originUrl)) {
            RequestBuilder<Drawable> thumb;

            if (useActivity) {
                 // The fallback carries its own error and R.drawable.Ng placeholder, so a failed
                 // fallback still shows a drawable.
                 thumb = Glide.with(activity)
                        .load(signKey)
                        .error(errorResId == 0 ? R.drawable.Ng : errorResId)
                        .placeholder(R.drawable.Ng);
            } else {
                 thumb = Glide.with(fragment)
                        .load(signKey)
                        .error(errorResId == 0 ? R.drawable.Ng : errorResId)
                        .placeholder(R.drawable.Ng);
            }

            // The result of error is not reassigned. This relies on error changing request in place.
            request.error(thumb);
        }

        // CENTER_INSIDE is matched on the request side by centerInside(), so the image fits the view.
        if (imageView.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
            request = request.centerInside();
        }

        request.into(new com.bumptech.glide.request.target.DrawableImageViewTarget(imageView).waitForLayout());
    }

    @Deprecated
    public void loadIntoActivity(ImageView imageView, Activity activity) {
        // 绑定 Activity 生命周期
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        RequestManager manager = Glide.with(activity);

        String originUrl = url;
        RequestBuilder<Drawable> request = applySize(buildDrawableRequest(originUrl, manager));

        String signKey = getCacheKey(originUrl);
        if (!signKey.equals(originUrl)) {
            RequestBuilder<Drawable> thumb = Glide.with(activity)
                    .load(signKey)
                    .error(errorResId == 0 ? R.drawable.Ng : errorResId)
                    .placeholder(R.drawable.Ng);

            request.error(thumb);
        }

        if (imageView.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
            request = request.centerInside();
        }

        request.into(imageView);
    }

    @Deprecated
    public void loadIntoApplication(ImageView imageView, Application application) {
        // 任意处加载使用 Application Context,确保应用级生命周期
        RequestManager manager = Glide.with(application);

        String originUrl = url;
        RequestBuilder<Drawable> request = applySize(buildDrawableRequest(originUrl, manager));

        String signKey = getCacheKey(originUrl);
        if (!signKey.equals(originUrl)) {
            RequestBuilder<Drawable> thumb = Glide.with(application)
                    .load(signKey)
                    .error(errorResId == 0 ? R.drawable.Ng : errorResId)
                    .placeholder(R.drawable.Ng);

            request.error(thumb);
        }

        if (imageView.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
            request = request.centerInside();
        }

        request.into(imageView);
    }

    @Deprecated
    public void loadIntoViewScaled(ImageView imageView, View view) {
        // 绑定 View 的生命周期
        if (view == null || view.getContext() == null) {
            return;
        }

        Context context = view.getContext();
        // 检查 Activity 生命周期
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }

        RequestManager manager = Glide.with(view);

        String originUrl = url;
        RequestBuilder<Drawable> request = applySize(buildDrawableRequest(originUrl, manager));

        String signKey = getCacheKey(originUrl);
        if (!signKey.equals(originUrl)) {
            RequestBuilder<Drawable> thumb = Glide.with(view)
                    .load(signKey)
                    .error(errorResId == 0 ? R.drawable.Ng : errorResId)
                    .placeholder(R.drawable.Ng);

            request.error(thumb);
        }

        if (imageView.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
            request = request.centerInside();
        }

        request.into(imageView);
    }

    @Deprecated
    public void loadIntoFragment(ImageView imageView, Fragment fragment) {
        // 绑定 Fragment 的生命周期
        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        RequestManager manager = Glide.with(fragment);

        String originUrl = url;
        RequestBuilder<Drawable> request = applySize(buildDrawableRequest(originUrl, manager));

        String signKey = getCacheKey(originUrl);
        if (!signKey.equals(originUrl)) {
            RequestBuilder<Drawable> thumb = Glide.with(fragment)
                    .load(signKey)
                    .error(errorResId == 0 ? R.drawable.Ng : errorResId)
                    .placeholder(R.drawable.Ng);

            request.error(thumb);
        }

        if (imageView.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
            request = request.centerInside();
        }

        request.into(imageView);
    }

    /**
     * True only when getCachedFile finds a file that exists; like that method, it needs a non-null
     * url.
     */
    public boolean isCached() {
        File cachedFile = getCachedFile();
        return cachedFile != null && cachedFile.exists();
    }

    /*****************************************************
     *
     * Bitmap 加载支持
     *
     ****************************************************/

    public void loadBitmapInto(ImageView imageView) {
        // Ignores the builder's options, CDN suffix and owner: it loads the raw url as a Bitmap
        // bound to the view.
        com.bumptech.glide.Glide.with(imageView)
                .asBitmap()
                .load(url)
                .into(imageView);
    }

    /*****************************************************
     *
     * Builder 方法
     *
     ****************************************************/

    public ImageRequestBuilder placeholder(int placeholderResId) {
        // In the legacy path this id becomes the loaded image. In into(ImageView) it is the
        // while-loading drawable, and also the error drawable when no error id is set.
        this.placeholderResId = placeholderResId;
        return this;
    }

    public ImageRequestBuilder enableCdn() {
        this.useCdn = true;
        return this;
    }

    public ImageRequestBuilder loadUri(Uri uri) {
        // A null uri maps to an empty url, which the file paths and into(ImageView) treat as no
        // image.
        if (uri == null) {
            return load2("");
        }
        return load2(uri.toString());
    }

    public ImageRequestBuilder load2(String url) {
        // Urls on one specific host that end in bp, bg or bj first pass through UrlResolver, and
        // the resolved string is stored. Everything else, null included, is stored as given.
        // Unlike load(String), it leaves resourceId untouched.
        if(url != null &&
        "bsk.cdn.example".equalsIgnoreCase(Uri.parse(url).getHost())){
            if (url.endsWith("bp") || url.endsWith("bg") || url.endsWith("bj") ) {
                url = com.solranor.im.helper.net.UrlResolver.getInstance().resolve(url);
            }
        }
        this.url = url;

        return this;
    }

    public ImageRequestBuilder setDiskCacheOnly(boolean diskCacheOnly) {
        // Applies to buildDrawableRequest, buildBitmapRequest and into(ImageView); the file
        // downloads ignore it.
        this.diskCacheOnly = diskCacheOnly;
        return this;
    }

    public ImageRequestBuilder error(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }


    public ImageRequestBuilder size(int size) {
        // Sets a square size; 0 or a negative value leaves requests unsized.
        this.width = size;
        this.height = size;
        return this;
    }

    /*****************************************************
     *
     * Glide-style chain: ImageLoader.withFragment(f).load(url).centerCrop().into(imageView)
     *
     ****************************************************/

    public ImageRequestBuilder load(String url) {
        // Clearing the resource id makes into(ImageView) load this url instead of an earlier
        // load(int).
        resourceId = 0;
        return load2(url);
    }

    public ImageRequestBuilder load(Uri uri) {
        resourceId = 0;
        return loadUri(uri);
    }

    /**
     * A drawable resource as the image itself (not a placeholder).
     */
    public ImageRequestBuilder load(int resId) {
        // Clearing the url means the file and legacy paths see no source. Use getCacheFile rather
        // than getCachedFile afterwards.
        resourceId = resId;
        this.url = null;
        return this;
    }

    public ImageRequestBuilder loadUrl(String url) {
        return load(url);
    }

    public ImageRequestBuilder loadResource(int resId) {
        return load(resId);
    }

    public ImageRequestBuilder from(String url) {
        return load(url);
    }

    public ImageRequestBuilder from(Uri uri) {
        return load(uri);
    }

    public ImageRequestBuilder centerCrop() {
        centerCrop = true;
        return this;
    }

    public ImageRequestBuilder circleCrop() {
        circleCrop = true;
        return this;
    }

    public ImageRequestBuilder circle() {
        return circleCrop();
    }

    /**
     * The thumbnail shape: cropped to the view and rounded at the corners.
     */
    public ImageRequestBuilder transform() {
        centerCrop = true;
        roundCorners = true;
        return this;
    }

    /**
     * The app's default drawables: R.drawable.Ng while loading and on error.
     */
    public ImageRequestBuilder applyDefaults() {
        // Fills only unset ids, so an earlier error or placeholder is kept. In the legacy path the
        // filled placeholder also replaces the url as the loaded model.
        if (placeholderResId == 0) {
            placeholderResId = R.drawable.Ng;
        }
        if (errorResId == 0) {
            errorResId = R.drawable.Ng;
        }
        return this;
    }

    public ImageRequestBuilder withDefaults() {
        return applyDefaults();
    }

    /**
     * The next into(FileTarget) downloads the image as a file.
     */
    public ImageRequestBuilder asFile() {
        asFile = true;
        return this;
    }

    public File getCacheFile() {
        // Guards the empty or null url that getCachedFile cannot take.
        return TextUtils.isEmpty(url) ? null : getCachedFile();
    }

    public int[] getImageSize() {
        // Guards an empty or null url with {0, 0} before any cache lookup.
        return TextUtils.isEmpty(url) ? new int[]{0, 0} : getImageDimensions();
    }

    private RequestManager liveManager() {
        // The activity is checked first; a null result tells the into methods not to load.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return Glide.with(activity);
        }
        if (fragment != null && fragment.isAdded()) {
            return Glide.with(fragment);
        }
        return null;
    }

    /**
     * Loads the url (or resource) into the view, bound to the Activity's or Fragment's lifecycle;
     * does nothing once neither is usable. The placeholder is shown while loading, the error
     * drawable (or the placeholder) on failure; an empty url shows the placeholder.
     */
    public void into(ImageView imageView) {
        RequestManager manager = liveManager();
        if (manager == null || imageView == null) {
            return;
        }
        RequestBuilder<Drawable> request;
        if (resourceId != 0) {
            request = manager.load(resourceId);
        } else {
            // A null url stays null, and an empty result after the suffix step also becomes null.
            // Glide then treats it as a null model and shows the fallback drawable.
            String source = url == null ? null : (useCdn ? appendSizeSuffix(url) : url);
            request = manager.load(TextUtils.isEmpty(source) ? null : source);
        }
        request = applySize(request);
        if (placeholderResId != 0) {
            request = request.placeholder(placeholderResId);
        }
        // With error 0 and placeholder P, the error and fallback drawables are both P. With error
        // E and placeholder 0, both are E. When both are 0, neither is set.
        int fallback = errorResId != 0 ? errorResId : placeholderResId;
        if (fallback != 0) {
            request = request.error(fallback).fallback(placeholderResId != 0 ? placeholderResId : fallback);
        }
        if (diskCacheOnly) {
            request = request.onlyRetrieveFromCache(true).diskCacheStrategy(DiskCacheStrategy.DATA);
        }
        // Only one shape applies: circleCrop beats roundCorners, which beats centerCrop.
        // CENTER_INSIDE is matched only when no shape was chosen.
        if (circleCrop) {
            request = request.circleCrop();
        } else if (roundCorners) {
            // CornerTransformation receives 4 dp in pixels: at density 2.75, Math.round(11.0) =
            // 11.
            request = request.transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                    new CornerTransformation(Math.round(4 * imageView.getResources().getDisplayMetrics().density)));
        } else if (centerCrop) {
            request = request.centerCrop();
        } else if (imageView.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
            request = request.centerInside();
        }
        request.into(imageView);
    }

    /**
     * Downloads the image as a file into the target (after asFile(), or any time); quietly does
     * nothing for an empty url or once the lifecycle owner is gone.
     */
    public void into(FileTarget target) {
        // Checking both up front keeps intoTargetAny from throwing on an empty url. A source from
        // load(int) has a null url and is skipped.
        if (TextUtils.isEmpty(url) || liveManager() == null) {
            return;
        }
        intoTargetAny(target);
    }

    ImageRequestBuilder(Activity activity) {
        // Package-private; instances come from ImageLoader, and each sets exactly one owner.
        this.activity = activity;
    }

    ImageRequestBuilder(Fragment fragment){
        this.fragment = fragment;
    }
}
