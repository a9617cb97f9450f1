/*
 * Displays one image in two layers: a placeholder ImageView that shows a size-limited version
 * first, and a subsampling view that later takes over with the full file. show() keeps the host
 * activity or fragment by weak reference and binds the content. Loading prefers a cached original,
 * then a cached CDN copy, then a CDN download; each local file goes through loadLocalImage, which
 * fills the placeholder and may request the full file. When the subsampling view reports ready,
 * scales come from image and view sizes and the placeholder is hidden. A zoomed image keeps
 * vertical drags away from its parent.
 */
package com.solranor.im.mvp.meidaviewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.solranor.im.helper.ImageCompressor;
import com.solranor.im.helper.image.FileTarget;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.helper.image.ImageRequestBuilder;
import com.solranor.im.utils.ImageOrientationUtils;
import com.solranor.im.utils.MediaFileUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class LargeImageView extends FrameLayout implements View.OnLayoutChangeListener {
    private final InterceptorSubSamplingScaleImageView subsamplingView;
    private final ImageView placeholderView;
    private MediaContent mediaContent;
    /**
     * Loading indicator: its view is added last so it draws above both image views, and
     * onStart/onFinish are called around loads.
     */
    private final ImageViewerListener viewCallback;

    /**
     * Resting scale written by updateScale: the larger fit scale for long images and the smaller
     * one otherwise. dispatchTouchEvent compares the current scale against it to tell whether the
     * user has zoomed.
     */
    private float doubleTapScale = 0;

    /**
     * Created on first need and reused for every later placeholder layout.
     */
    private Matrix imageMatrix;

    private float downX, downY;

    /**
     * Per-gesture flags, reset on ACTION_DOWN: intercepting means this view now consumes the
     * gesture, and touchCancelled means the image view has already had its single CANCEL.
     */
    private boolean touchCancelled = false;
    private boolean intercepting;
    /**
     * Mirrors the last requestDisallowInterceptTouchEvent value passed to this view, as recorded
     * by the override below.
     */
    private boolean disallowIntercept = false;

    /**
     * Only one host is normally set. Every load path tries the activity first and then the
     * fragment, and makes no request when neither is still alive.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;

    public LargeImageView(Context context){
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attr){
        this(context, attr, 0);
    }

    public LargeImageView(Context context, AttributeSet attr, int defStyleAttr){
        super(context, attr, defStyleAttr);

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        FrameLayout.LayoutParams placeholderLayoutParam =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        subsamplingView = new InterceptorSubSamplingScaleImageView(context);
        subsamplingView.setLayoutParams(layoutParams);
        subsamplingView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
        // Quick scale off and, with the custom minimum type, updateScale's setMinScale defines how
        // far the user can zoom out.
        subsamplingView.setQuickScaleEnabled(false);
        // Applies to the library's own double-tap zoom used for normal images; intercepted double
        // taps on long images animate for 200 ms instead.
        subsamplingView.setDoubleTapZoomDuration(300);
        subsamplingView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        subsamplingView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);

        placeholderView = new ImageView(context);
        placeholderView.setLayoutParams(placeholderLayoutParam);
        placeholderView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        viewCallback = new DefaultLoadingCallback();

        // Child order is draw order: the tiled view at the bottom, the placeholder covering it
        // until onReady hides it, and the loading view on top.
        addView(subsamplingView);
        addView(placeholderView);
        addView(viewCallback.createView(this));
    }

    /**
     * 当大图加载完毕时调用
     */
    private final SubsamplingScaleImageView.DefaultOnImageEventListener imageEventListener =
            new SubsamplingScaleImageView.DefaultOnImageEventListener(){
        @Override
        public void onReady() {
            // Source dimensions are only known once the image is ready, so scales are computed
            // here before the placeholder is hidden to reveal the tiled view.
            onLayoutUpdated();
            if (placeholderView.getVisibility() != GONE) {
                placeholderView.setVisibility(GONE);
            }
            viewCallback.onFinish();
        }
    };

    /**
     * Receives the downloaded CDN copy when nothing was cached; it follows the same local path as
     * a CDN cache hit, but with size 0.
     */
    private final FileTarget fragmentLoadCallback = new FileTarget() {
        @Override
        public void onCleared() {
            viewCallback.onFinish();
        }

        @Override
        public void onFileReady(File file) {
            loadLocalImage(Uri.fromFile(file), 0, false);
        }
    };

    private final FileTarget subsamplingLoadCallback = new FileTarget() {
        @Override
        public void onCleared() {
            viewCallback.onFinish();
        }

        @Override
        public void onFileReady(File file) {
            int[] imageSize = ImageCompressor.readImageSize(Uri.fromFile(file));
            // A file whose size cannot be read (0 or negative) is not handed to the tiled view.
            if (imageSize[0] > 0 && imageSize[1] > 0) {
                // The listener is registered before setImage so the ready callback is not missed.
                subsamplingView.setOnImageEventListener(imageEventListener);
                // Mirrored EXIF values map to the rotation they include, so FLIP_VERTICAL shows as
                // 180, TRANSPOSE as 90 and TRANSVERSE as 270; the mirroring itself is not applied.
                switch (ImageOrientationUtils.readExifOrientation(Uri.fromFile(file))) {
                    case ExifInterface.ORIENTATION_ROTATE_180 :
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL :
                        subsamplingView.setOrientation(
                                SubsamplingScaleImageView.ORIENTATION_180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90 :
                    case ExifInterface.ORIENTATION_TRANSPOSE :
                        subsamplingView.setOrientation(
                                SubsamplingScaleImageView.ORIENTATION_90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270 :
                    case ExifInterface.ORIENTATION_TRANSVERSE :
                        subsamplingView.setOrientation(
                                SubsamplingScaleImageView.ORIENTATION_270);
                        break;
                    default:
                        subsamplingView.setOrientation(
                                SubsamplingScaleImageView.ORIENTATION_0);
                        break;
                }
                subsamplingView.setImage(ImageSource.uri(Uri.fromFile(file)));
            }
        }
    };


    /**
     * Fills the placeholder from the content URL and then may start the full-size load. original
     * is true only for the plain cached file, so the placeholder request uses the CDN variant only
     * when the source was a CDN copy.
     */
    private void loadLocalImage(Uri uri, int size, boolean original) {
        int[] imageSize = ImageCompressor.readImageSize(uri);
        if (imageSize[0] > 0 && imageSize[1] > 0) {
            // Long images, with the longer side above 2.5 times the shorter, use MATRIX so
            // updatePlaceholderMatrix can fill the short side. Example: 3000x1000 gives 3.0 and
            // MATRIX, while 1600x1000 gives 1.6 and FIT_CENTER.
            if(imageSize[0] > imageSize[1]){
                float aspect = (float) imageSize[0] / imageSize[1];
                if(aspect > 2.5f){
                    placeholderView.setScaleType(ImageView.ScaleType.MATRIX);
                }else {
                    placeholderView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }else {
                float aspect = (float) imageSize[1] / imageSize[0];
                if(aspect > 2.5f){
                    placeholderView.setScaleType(ImageView.ScaleType.MATRIX);
                }else {
                    placeholderView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }

            // Layout changes from now on re-run the placeholder matrix and scale calculations.
            LargeImageView.this.addOnLayoutChangeListener(this);

            displayImage(!original, size, mediaContent.getUrl(), placeholderView);

            // When the header check returns 0, only the placeholder is shown and loading ends
            // here; otherwise the full file is loaded into the tiled view.
            if (MediaFileUtils.getTypeFromHeader(uri) == 0) {
                if (viewCallback != null) {
                    viewCallback.onFinish();
                }
            } else {
                ImageRequestBuilder requestBuilder = null;
                if (activityRef != null && activityRef.get() != null) {
                    requestBuilder = ImageLoader.withActivity(activityRef.get());
                } else if (fragmentRef != null && fragmentRef.get() != null) {
                    requestBuilder = ImageLoader.withFragment(fragmentRef.get());
                }
                if (requestBuilder != null){
                    // isCached tells showFullImage whether to skip raising the loading indicator.
                    showFullImage(requestBuilder.loadUri(mediaContent.getUrl())
                            .isCached());
                }
            }
        }
    }

    /**
     * Fetches a file into the given target through whichever host is alive, using the CDN variant
     * only when cdn is true.
     */
    private void loadImageCallback(boolean cdn, int size, Uri uri,
                               FileTarget callback) {
        if (cdn) {
            if (activityRef != null && activityRef.get() != null) {
                ImageLoader.withActivity(activityRef.get())
                        .loadUri(uri)
                        .size(size)
                        .enableCdn()
                        .intoTargetAny(callback);
            } else if (fragmentRef != null && fragmentRef.get() != null) {
                ImageLoader.withFragment(fragmentRef.get())
                        .loadUri(uri)
                        .size(size)
                        .enableCdn()
                        .intoTargetAny(callback);
            }
        } else {
            if (activityRef != null && activityRef.get() != null) {
                ImageLoader.withActivity(activityRef.get())
                        .loadUri(uri)
                        .size(size)
                        .intoTargetAny(callback);
            } else if (fragmentRef != null && fragmentRef.get() != null) {
                ImageLoader.withFragment(fragmentRef.get())
                        .loadUri(uri)
                        .size(size)
                        .intoTargetAny(callback);
            }
        }
    }

    /**
     * Loads a scaled bitmap into the placeholder, using the CDN variant only when cdn is true.
     */
    private void displayImage(boolean cdn, int size, Uri uri, ImageView imageView) {
        if (cdn) {
            if (activityRef != null && activityRef.get() != null) {
                ImageLoader.withActivity(activityRef.get())
                        .loadUri(uri)
                        .size(size)
                        .enableCdn()
                        .loadIntoScaled(imageView);
            } else if (fragmentRef != null && fragmentRef.get() != null) {
                ImageLoader.withFragment(fragmentRef.get())
                        .loadUri(uri)
                        .size(size)
                        .enableCdn()
                        .loadIntoScaled(imageView);
            }
        } else {
            if (activityRef != null && activityRef.get() != null) {
                ImageLoader.withActivity(activityRef.get())
                        .loadUri(uri)
                        .size(size)
                        .loadIntoScaled(placeholderView);
            } else if (fragmentRef != null && fragmentRef.get() != null) {
                ImageLoader.withFragment(fragmentRef.get())
                        .loadUri(uri)
                        .size(size)
                        .loadIntoScaled(placeholderView);
            }
        }
    }

    /*
     * 根据图片与控件的尺寸计算缩放比。宽高比大于2.5的长图以较大的适配比例显示，
     * 并由图片控件拦截双击，在该比例与其两倍之间切换。
     */
    @SuppressLint("ClickableViewAccessibility")
    private void updateScale() {
        if(subsamplingView == null){
            return;
        }
        // A hidden tiled view has no image to scale yet.
        if (subsamplingView.getVisibility() != VISIBLE) {
            return;
        }

        int sWidth = subsamplingView.getSWidth();
        int sHeight = subsamplingView.getSHeight();
        int orientation = subsamplingView.getOrientation();
        // A 90 or 270 rotation shows the image with its sides swapped, so the fit scales must use
        // the swapped sizes.
        if (orientation == SubsamplingScaleImageView.ORIENTATION_90
                || orientation == SubsamplingScaleImageView.ORIENTATION_270) {
            sWidth = subsamplingView.getSHeight();
            sHeight = subsamplingView.getSWidth();
        }

        int vWidth = subsamplingView.getWidth();
        int vHeight = subsamplingView.getHeight();
        // Before layout or before the image is ready, a size is 0; returning avoids dividing by
        // zero, and the calculation runs again on the next layout change or onReady.
        if (sWidth == 0 || sHeight == 0 || vWidth == 0 || vHeight == 0) {
            return;
        }
        // Example: source 1000x4000 in a 1080x1920 view gives width scale 1.08 and height scale
        // 0.48, so min 0.48, max 1.08, zoom limit 2.16; since 4000/1000 = 4 > 2.5, it starts at
        // 1.08 and double taps toggle between 1.08 and 2.16.
        float widthScale = (float) vWidth / sWidth;
        float heightScale = (float) vHeight / sHeight;
        float minScale = Math.min(widthScale, heightScale);
        float maxScale = Math.max(widthScale, heightScale);
        float fillContainerScale = maxScale * 2;
        subsamplingView.setMinScale(minScale);
        subsamplingView.setMaxScale(fillContainerScale);
        // For normal images the library's own double tap zooms to the scale that fills the view on
        // its tighter axis.
        subsamplingView.setDoubleTapZoomScale(maxScale);
        float ratio = (float) sWidth / sHeight;
        float reverseRatio = (float) sHeight / sWidth;
        // Centering requests aim at source point (0,0), the image's top-left corner, rather than
        // its middle.
        PointF leftTop = new PointF(0, 0);
        if (ratio > 2.5f || reverseRatio > 2.5f) {
            doubleTapScale = maxScale;
            subsamplingView.setInterceptDoubleTap(true);
            subsamplingView.setDoubleTapMinScale(doubleTapScale);
            subsamplingView.setDoubleTapMaxScale(fillContainerScale);
            subsamplingView.setScaleAndCenter(maxScale, leftTop);
        } else {
            doubleTapScale = minScale;
            subsamplingView.setInterceptDoubleTap(false);
            subsamplingView.setDoubleTapMinScale(1.0f);
            subsamplingView.setScaleAndCenter(minScale, leftTop);
        }

    }

    /**
     * Runs on every layout change and on onReady; each step runs only for a layer that is still
     * visible.
     */
    private void onLayoutUpdated() {
        if (placeholderView.getVisibility() == View.VISIBLE) {
            updatePlaceholderMatrix();
        }
        if (subsamplingView.getVisibility() == View.VISIBLE) {
            updateScale();
        }
    }

    /**
     * For long drawables, scales so the short side fills the view with no translation, anchoring
     * the image at the top-left. Example: a 500x2000 drawable in a 1080-wide view gets scale 2.16.
     * Other drawables keep FIT_CENTER and are not touched.
     */
    private void updatePlaceholderMatrix() {
        Drawable drawable = placeholderView.getDrawable();
        if (drawable != null) {
            float width = placeholderView.getWidth();
            float height = placeholderView.getHeight();
            int dWidth = drawable.getIntrinsicWidth();
            int dHeight = drawable.getIntrinsicHeight();
            if(dWidth > dHeight){
                float aspect = (float) dWidth / dHeight;
                if(aspect > 2.5f) {
                    float scale;

                    if(imageMatrix == null){
                        imageMatrix = new Matrix();
                    }

                    scale = height / dHeight;

                    imageMatrix.reset();
                    imageMatrix.setScale(scale, scale);
                    placeholderView.setImageMatrix(imageMatrix);
                }
            }else {
                float aspect = (float) dHeight / dWidth;
                if (aspect > 2.5f) {
                    float scale;

                    if(imageMatrix == null){
                        imageMatrix = new Matrix();
                    }

                    scale = width / dWidth;

                    imageMatrix.reset();
                    imageMatrix.setScale(scale, scale);
                    placeholderView.setImageMatrix(imageMatrix);
                }
            }
        }
    }

    /**
     * Shows the tiled view and fetches the full-size, non-CDN file at size 0 into
     * subsamplingLoadCallback.
     */
    private void showFullImage(boolean isLoadFinished) {
        if (subsamplingView.getVisibility() != VISIBLE) {
            subsamplingView.setVisibility(VISIBLE);
        }
        if (!isLoadFinished) {
            viewCallback.onStart();
        }
        loadImageCallback(false, 0, mediaContent.getUrl(), subsamplingLoadCallback);
    }

    /**
     * reset runs first so callbacks from the previous content are handed back to the loader before
     * new ones start; null content or URL leaves the view blank.
     */
    private void bindContent(MediaContent content, int size) {
        reset();
        mediaContent = content;
        if (mediaContent == null
                || mediaContent.getUrl() == null) {
            return;
        }
        loadContent(size);
    }

    /**
     * Checks both cached variants through the same builder before choosing a source.
     */
    private void loadContent(int size) {
        ImageRequestBuilder requestBuilder = null;
        if (activityRef != null && activityRef.get() != null) {
            requestBuilder = ImageLoader.withActivity(activityRef.get());
        } else if (fragmentRef != null && fragmentRef.get() != null) {
            requestBuilder = ImageLoader.withFragment(fragmentRef.get());
        }
        if (requestBuilder != null) {
            if(mediaContent.getUrl() != null) {
                File temp = requestBuilder.loadUri(mediaContent.getUrl())
                        .getCachedFile();
                File tempCdn = requestBuilder.loadUri(mediaContent.getUrl())
                        .enableCdn()
                        .getCachedFile();
                boolean cacheExistCdn = tempCdn != null && tempCdn.exists();
                boolean cacheExist = temp != null && temp.exists();
                // The indicator is raised only when a download is needed; cached files skip it.
                if (!cacheExistCdn && !cacheExist) {
                    viewCallback.onStart();
                }

                if (placeholderView.getVisibility() != VISIBLE) {
                    placeholderView.setVisibility(VISIBLE);
                }

                // A cached original wins over a cached CDN copy; with neither, the CDN variant is
                // downloaded.
                if (cacheExist) {
                    loadLocalImage(Uri.fromFile(temp), size, true);
                } else if (cacheExistCdn) {
                    loadLocalImage(Uri.fromFile(tempCdn), size, false);
                } else {
                    loadImageCallback(true, size, mediaContent.getUrl(), fragmentLoadCallback);
                }
            }
        }
    }

    /**
     * Once intercepting starts, the image view gets one CANCEL and every later event of the
     * gesture is consumed here without reaching children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ViewParent parent;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 记录按下时的坐标
            touchCancelled = false;
            intercepting = false;
            downX = event.getX();
            downY = event.getY();
        }
        if (intercepting) {
            if (!touchCancelled) {
                //拦截后向图片控件发送一次CANCEL事件
                int originalAction = event.getAction();
                event.setAction(MotionEvent.ACTION_CANCEL);
                subsamplingView.dispatchTouchEvent(event);
                event.setAction(originalAction);
                touchCancelled = true;
            }
            return true;
        }
        // Children see the event first; interception is decided only afterwards, on MOVE.
        boolean returnValue =  super.dispatchTouchEvent(event);
        if(event.getAction() == MotionEvent.ACTION_MOVE){
            float distanceX = Math.abs(event.getX() - downX);
            float distanceY = Math.abs(event.getY() - downY);
            // 是否禁止了拦截事件
            if (!disallowIntercept &&
                    // 可视情况
                    subsamplingView.getVisibility() == VISIBLE &&
                    // 不是初始的情况
                    Math.abs(subsamplingView.getScale() - doubleTapScale) >= 0.01f &&
                    // 竖向移动
                    distanceY > distanceX) {
                parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                intercepting = true;
                return true;
            }
        }
        return returnValue;
    }

    /**
     * Returns the view to its empty state for reuse. Both layers become visible again, the tiled
     * image is recycled, the placeholder is painted black, and the indicator is stopped. Each
     * target and the placeholder is handed to the loader again without a URI. The layout listener
     * is removed and the content cleared.
     */
    public void reset() {
        if (subsamplingView.getVisibility() != View.VISIBLE) {
            subsamplingView.setVisibility(View.VISIBLE);
        }
        if (placeholderView.getVisibility() != View.VISIBLE) {
            placeholderView.setVisibility(View.VISIBLE);
        }
        subsamplingView.recycle();
        placeholderView.setImageDrawable(new ColorDrawable(0xFF000000));
        viewCallback.onFinish();

        if (activityRef != null && activityRef.get() != null) {
            ImageLoader.withActivity(activityRef.get())
                    .intoTarget(fragmentLoadCallback);
            ImageLoader.withActivity(activityRef.get())
                    .intoTarget(subsamplingLoadCallback);
            ImageLoader.withActivity(activityRef.get())
                    .loadInto(placeholderView);
        } else if (fragmentRef != null && fragmentRef.get() != null) {
            ImageLoader.withFragment(fragmentRef.get())
                    .intoTarget(fragmentLoadCallback);
            ImageLoader.withFragment(fragmentRef.get())
                    .intoTarget(subsamplingLoadCallback);
            ImageLoader.withFragment(fragmentRef.get())
                    .loadInto(placeholderView);
        }
        removeOnLayoutChangeListener(this);
        mediaContent = null;
    }

    /**
     * Stores the activity weakly and binds the content; maxSize limits the placeholder request.
     */
    public void show(Activity activity, final MediaContent content,
                     final int maxSize) {
        activityRef = new WeakReference<>(activity);
        bindContent(content, maxSize);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching clears the image and the loader targets so nothing keeps loading into a view
        // that is off screen.
        reset();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        onLayoutUpdated();
    }

    public void show(Fragment fragment, final MediaContent content,
                     final int maxSize) {
        fragmentRef = new WeakReference<>(fragment);
        bindContent(content, maxSize);
    }

    /**
     * Recorded so dispatchTouchEvent can skip its own vertical-drag interception while a
     * descendant has asked to keep events.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        this.disallowIntercept = disallowIntercept;
    }

    /**
     * Listeners go to both image layers rather than to this container, so taps register whichever
     * layer is on top.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        subsamplingView.setOnClickListener(l);
        placeholderView.setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        subsamplingView.setOnLongClickListener(l);
        placeholderView.setOnLongClickListener(l);
    }
}
