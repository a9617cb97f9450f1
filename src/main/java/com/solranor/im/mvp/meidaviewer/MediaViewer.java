/*
 * Shows a list of media pages in a full-screen pager laid over an Activity's decor view, with
 * animated open and close transitions that grow out of and shrink back into a thumbnail rect. A
 * Builder fixes the options, then showFromActivity or showFromFragment adds the pager, indicator
 * and optional toolbar and description views, wires the MediaPagerAdapter and runs the opening
 * animation. Page changes, taps, long clicks and drag-down gestures come back through the listener
 * callbacks, which update overlays, pause video and decide between snapping back and dismissing.
 * dismiss runs the closing animation or resets at once, then resetWindow removes every added view
 * and restores the window's flags, system UI and orientation.
 */
package com.solranor.im.mvp.meidaviewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.components.GammaArgbEvaluator;
import com.solranor.im.components.ProhibitOverScrollHorizontalScrollView;
import com.solranor.im.components.ViewWrapper;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.utils.DebugUtils;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ScreenUtils;
import com.solranor.im.utils.ViewUtils2;
import com.solranor.widgets.VerticalTextView;

import java.lang.ref.WeakReference;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;
import com.solranor.im.utils.Tuples.Quad;

public class MediaViewer implements ViewPager.OnPageChangeListener,
    MediaViewerPager.OnScrollDownListener, MediaPagerAdapter.VideoCloseListener, View.OnLongClickListener,
    View.OnClickListener {
  /**
   * Limit on width/height or height/width; media more elongated than 2.5:1 is not fitted to the
   * thumbnail, and the raw thumbnail or default rect is animated instead.
   */
  public static final float MAX_ASPECT_RATIO = 2.5f;

  /**
   * Provides the on-screen rect of the thumbnail for the given position, used as the target of
   * the exit animation.
   */
  public interface ThumbnailRectProvider {
    Rect getThumbnailRect(int index);
  }

  /**
   * Triggered on long click of the viewer, and when the toolbar's more button is clicked.
   */
  public interface MediaLongClickListener {
    /**
     * @return whether the long click was consumed
     */
    boolean onMediaLongClick(Context context, MediaContent media);
  }

  /**
   * Collects viewer options; build copies every field into a new MediaViewer, so changes made to
   * the Builder after build do not reach viewers already built.
   */
  public static final class Builder {
    //待显示的list
    private List<MediaContent> mediaList;
    //起始view所在的位置index
    private int startPosition;

    private boolean enableZoom = false;

    private boolean enableAnimation = true;
    private boolean enableScrollDown = false;

    private boolean enableDownload = false;
    //是否顶部展示
    private boolean topLayout = false;
    private boolean autoPlayVideo = true;
    private boolean pauseVideoOnExit = true;
    private boolean hideVideoControls = false;
    //没有缩略图位置时，是否上下退出
    private boolean verticalExit = false;
    //是否显示toolbar
    private boolean showToolbar = false;
    private boolean built = false;

    public Builder() {
    }

    /**
     * Guard called by most setters and by build; it throws only when built is true.
     */
    private void checkNotBuilt() {
      if (built) {
        throw new RuntimeException("MediaViewer has been build");
      }
    }

    public Builder setVerticalExit(boolean verticalExit) {
      this.verticalExit = verticalExit;
      return this;
    }

    public MediaViewer build() {
      checkNotBuilt();
      return new MediaViewer(this);
    }

    public Builder setAutoPlayVideo(boolean autoPlayVideo) {
      checkNotBuilt();
      this.autoPlayVideo = autoPlayVideo;
      return this;
    }

    public Builder setPauseVideoOnExit(boolean pauseVideoOnExit) {
      checkNotBuilt();
      this.pauseVideoOnExit = pauseVideoOnExit;
      return this;
    }

    public Builder setEnableAnimation(boolean enable) {
      checkNotBuilt();
      this.enableAnimation = enable;
      return this;
    }

    public Builder setMediaList(List<MediaContent> mediaList) {
      checkNotBuilt();
      this.mediaList = mediaList;
      return this;
    }

    public Builder setEnableScrollDown(boolean enable) {
      this.enableScrollDown = enable;
      return this;
    }

    public Builder setEnableDownload(boolean enable) {
      checkNotBuilt();
      this.enableDownload = enable;
      return this;
    }

    public Builder setEnableZoom(boolean enable) {
      checkNotBuilt();
      this.enableZoom = enable;
      return this;
    }

    public Builder setVerticalExitLenient(boolean verticalExit) {
      this.verticalExit = verticalExit;
      return this;
    }

    public Builder setHideVideoControls(boolean hide) {
      checkNotBuilt();
      this.hideVideoControls = hide;
      return this;
    }

    public Builder setTopLayout(boolean top) {
      checkNotBuilt();
      this.topLayout = top;
      return this;
    }

    public Builder setShowToolbar(boolean show) {
      this.showToolbar = show;
      return this;
    }

    public Builder setStartPosition(int startPosition) {
      checkNotBuilt();
      this.startPosition = startPosition;
      return this;
    }
  }

  private final List<MediaContent> mediaList;
  private final boolean enableAnimation;
  private final boolean enableZoom;
  private final boolean enableDownload;
  private final boolean topLayout;
  private final boolean hideVideoControls;
  private final boolean autoPlayVideo;
  private final boolean pauseVideoOnExit;
  private final boolean verticalExit;
  private final boolean showToolbar;
  private final boolean enableScrollDown;

  /**
   * Page open when the viewer was shown; animateClose compares the current page with it to pick
   * the off-screen exit direction.
   */
  private final int startPosition;
  /**
   * True from the end of showInWindow until removeViews; dismiss does nothing while it is false.
   */
  private boolean showing = false;
  /**
   * Set while the close animation runs so a second dismiss cannot start another close before
   * resetWindow finishes.
   */
  private boolean exiting = false;
  /**
   * Set by applyOpenedState; until then onPageScrolled only clears playWhenReady instead of
   * pausing and stopping the video page.
   */
  private boolean videoStarted = false;
  /**
   * Updated on every drag step: true once the drag is more than 50dp downward, read when the drag
   * ends to choose dismissing over snapping back.
   */
  private boolean dismissing = false;

  /**
   * Weak references keep the viewer from holding a destroyed Activity or Fragment; each use
   * re-reads them and gives up when both are cleared.
   */
  private WeakReference<Activity> activityRef;
  private WeakReference<Fragment> fragmentRef;

  /**
   * Decor view system UI flags captured by hideSystemUi and written back by restoreSystemUi when
   * the viewer closes.
   */
  private int savedUiVisibility;
  private ViewGroup decorView;

  /**
   * Wrappers passed to ObjectAnimator so the child's layout width and height can be animated as
   * int properties.
   */
  private ViewWrapper enterWrapper;
  private ViewWrapper exitWrapper;

  private MediaPagerAdapter adapter;

  private ThumbnailRectProvider thumbnailProvider;
  private MediaViewerPager viewPager;
  private MediaIndicator indicator;
  private ProhibitOverScrollHorizontalScrollView descriptionContainer;
  private VerticalTextView descriptionText;
  private View toolbar;
  private MediaLongClickListener longClickListener;
  /**
   * Last page the pager settled on, starting at startPosition; onPageScrolled compares against it
   * to act once per settled page change.
   */
  private int currentPage;

  //显示activity
  public void showFromActivity(@NonNull Activity activity,
      @Nullable Rect rect ,@Nullable ThumbnailRectProvider provider) {
    // Only the reference for the entry point used is set; showInWindow and the other lookups try
    // activityRef first and then the fragment's Activity.
    this.activityRef = new WeakReference<>(activity);
    showInWindow(rect, provider);
  }

  public void showFromFragment(@NonNull Fragment fragment,
      @Nullable Rect rect , @Nullable ThumbnailRectProvider provider) {
    this.fragmentRef = new WeakReference<>(fragment);
    showInWindow(rect, provider);
  }

  private MediaViewer(Builder builder) {
    this.mediaList = builder.mediaList;
    this.startPosition = builder.startPosition;
    this.enableAnimation = builder.enableAnimation;
    this.enableZoom = builder.enableZoom;
    this.enableDownload = builder.enableDownload;
    this.topLayout = builder.topLayout;
    this.hideVideoControls = builder.hideVideoControls;
    this.autoPlayVideo = builder.autoPlayVideo;
    this.pauseVideoOnExit = builder.pauseVideoOnExit;
    this.verticalExit = builder.verticalExit;
    this.showToolbar = builder.showToolbar;
    this.enableScrollDown = builder.enableScrollDown;
    this.currentPage = startPosition;
  }

  /**
   * Builds and shows the viewer in the host Activity's window, silently returning when no Activity
   * can be found or its window is null.
   */
  private void showInWindow(@Nullable Rect rect, @Nullable ThumbnailRectProvider provider) {
    Activity activity = null;
    if (activityRef != null && activityRef.get() != null) {
      activity = activityRef.get();
    } else if (fragmentRef != null && fragmentRef.get() != null) {
      activity = fragmentRef.get().getActivity();
    }
    if (activity == null) {
      return;
    }

    final Window window = activity.getWindow();
    if (window == null) {
      Logger.getInstance().error("window is null because activity is not visual",
          new RuntimeException("window is null because activity is not visual"));
      return;
    }
    // Keeps the screen on while media is shown; resetWindow clears this flag.
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    decorView = (ViewGroup) window.getDecorView();

    // Views must exist before setupAdapter, which attaches the adapter to viewPager, binds the
    // indicator and runs the open animation.
    setupViews(decorView);
    setupAdapter(rect);

    this.thumbnailProvider = provider;

    showing = true;
  }

  /**
   * Adds the pager, the optional toolbar, the page indicator and, for top layout, the bottom
   * description strip straight into the decor view, in that z-order.
   */
  private void setupViews(ViewGroup container) {
    //创建容器vp
    ViewGroup.LayoutParams params =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    viewPager = new MediaViewerPager(container.getContext());
    viewPager.setLayoutParams(params);
    viewPager.addOnPageChangeListener(this);

    // The scroll-down callbacks drive the drag-to-dismiss gesture; they are registered only when
    // enableScrollDown is false.
    if (!enableScrollDown) {
      viewPager.setOnScrollDownListener(this);
    }

    //点击事件，和触摸时才显示的控件
    if (topLayout || this.showToolbar) {
      // Tapping the pager toggles the toolbar, description and indicator together through
      // updateOverlayVisibility.
      viewPager.setOnClickListener(v -> {
        toggleOverlay(v);
      });
    }
    container.addView(viewPager);

    if (this.showToolbar) {
      // The toolbar's t0 and A0 buttons route into onClick, which dismisses for t0 and forwards
      // the current media to the long-click listener for A0.
      toolbar = LayoutInflater.from(container.getContext()).inflate(R.layout.L0, container, false);
      toolbar.findViewById(R.id.t0).setOnClickListener(this);
      toolbar.findViewById(R.id.A0).setOnClickListener(this);
      container.addView(toolbar);
      // Top padding of the status bar height keeps the toolbar contents below it, since the decor
      // view runs under the status bar.
      toolbar.setPadding(0, ScreenUtils.getStatusBarHeight(ZugaIM.getInstance()), 0, 0);
    }

    indicator = new MediaIndicator(container.getContext());
    int height = DensityUtils.dp2px(ZugaIM.getInstance(), 30);
    int setH = DensityUtils.dp2px(ZugaIM.getInstance(), 50);
    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, height);
    // Top layout shows a single indicator slot centered vertically in a 50dp band below the status
    // bar: (50dp - 30dp) / 2 adds 10dp to the top margin.
    if (topLayout) {
      layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
      indicator.setMaxIndicatorCount(1);
      layoutParams.setMargins(0,
          ScreenUtils.getStatusBarHeight(ZugaIM.getInstance()) + (setH - height) / 2, 0, 0);
    } else {
      layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
      indicator.setMaxIndicatorCount(16);
    }
    // The bottom margin is the navigation bar height in both layouts, so a bottom indicator sits
    // above the navigation bar.
    layoutParams.bottomMargin = ScreenUtils.getNavigationBarHeight(ZugaIM.getInstance().getResources());
    indicator.setLayoutParams(layoutParams);
    indicator.setGravity(Gravity.CENTER);
    container.addView(indicator);

    // Only the top layout gets the description strip; other layouts stop after the indicator.
    if (!topLayout) {
      return;
    }

    // Horizontally scrolling 200dp strip at the bottom holding the vertical description text;
    // setBrother links it to the pager.
    FrameLayout.LayoutParams containerLayoutParams =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtils.dp2px(ZugaIM.getInstance(), 200));
    containerLayoutParams.gravity = Gravity.BOTTOM;
    descriptionContainer = new ProhibitOverScrollHorizontalScrollView(container.getContext());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      descriptionContainer.setBackgroundColor(
          ZugaIM.getInstance().getResources().getColor(R.color.j0, null));
    } else {
      descriptionContainer.setBackgroundColor(
          ZugaIM.getInstance().getResources().getColor(R.color.j0));
    }
    descriptionContainer.setLayoutParams(containerLayoutParams);
    descriptionContainer.setBrother(viewPager);
    container.addView(descriptionContainer);

    int margin = ZugaIM.getInstance().getResources().getDimensionPixelOffset(R.dimen.D);
    ViewGroup.MarginLayoutParams descLayoutParams =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    int navigationBarHeight = ScreenUtils.getNavigationBarHeight(ZugaIM.getInstance().getResources());
    descLayoutParams.setMargins(0, margin, 0, navigationBarHeight);
    descriptionText = new VerticalTextView(descriptionContainer.getContext());
    descriptionText.setTextColor(Color.parseColor("#ffffff"));
    descriptionText.setTextSize(DensityUtils.dp2px(ZugaIM.getInstance(), 18));
    descriptionText.setLayoutParams(descLayoutParams);
    descriptionText.setBackgroundColor(Color.parseColor("#00000000"));
    // Bottom padding is added only when there is no navigation bar, because otherwise the bottom
    // margin already lifts the text clear of it.
    descriptionText.setPadding(margin, margin, margin, (navigationBarHeight <= 0) ? margin : 0);
    descriptionContainer.addView(descriptionText);
  }

  private void toggleOverlay(View view) {
    updateOverlayVisibility(null);
  }

  /**
   * Reads orientation from the host's resources; when both references are set the fragment's
   * Activity wins, and false is returned when no context is left.
   */
  private boolean isPortrait() {
    Context context = null;

    if (activityRef != null && activityRef.get() != null) {
      context = activityRef.get();
    }

    if (fragmentRef != null && fragmentRef.get() != null) {
      context = fragmentRef.get().getActivity();
    }

    if (context == null) {
      return false;
    }

    return context.getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_PORTRAIT;
  }

  /**
   * Thumbnail size passed to the adapter is the shorter side of the start rect, or 0 when no rect
   * is given.
   */
  private void setupAdapter(Rect rect) {
    int thumbnailSize = 0;

    if (rect != null) {
      thumbnailSize = Math.min(rect.width(), rect.height());
    }

    if (activityRef != null && activityRef.get() != null) {
      adapter = new MediaPagerAdapter(activityRef.get(), mediaList, thumbnailSize);
      viewPager.setAdapter(adapter);
    } else if (fragmentRef != null && fragmentRef.get() != null) {
      adapter = new MediaPagerAdapter(fragmentRef.get(), mediaList, thumbnailSize);
      viewPager.setAdapter(adapter);
    } else {
      dismiss();
      return;
    }

    adapter.setAutoPlay(enableAnimation);
    adapter.setShowControls(enableZoom);
    adapter.setLoop(enableDownload);
    adapter.setPlayOnShow(hideVideoControls);
    adapter.setVideoCloseListener(this);
    // With a toolbar, item taps are left to the pager's toggle listener instead of dismissing
    // through onClick.
    if (!showToolbar) {
      adapter.setItemClickListener(this);
    }
    adapter.setItemLongClickListener(this);
    indicator.setViewPager(viewPager);
    // Registering the indicator's observer keeps its dots in sync with adapter data; animateClose
    // unregisters it.
    adapter.registerDataSetObserver(indicator.getDataSetObserver());

    // Lays out the pager to the decor view's size so the current page and its child exist before
    // the open animation measures them.
    viewPager.layout(0, 0, decorView.getWidth(), decorView.getHeight());
    viewPager.setCurrentItem(startPosition);
    if (startPosition == 0) {
      //初始化，且为0，onPageSelected无法第一时候回调，特意模拟一次回调，处理相关显示
      onPageSelected(0);
    }

    // System UI is hidden before either open path so the animation targets the full decor view
    // size.
    hideSystemUi();
    // Scroll-down mode skips the open animation and goes straight to the opened state.
    if (enableScrollDown) {
      applyOpenedState();
      return;
    }
    animateOpen(rect);
  }

  public boolean isShowing() {
    return showing;
  }

  private void hideSystemUi() {
    if (decorView == null) {
      return;
    }

    savedUiVisibility = decorView.getSystemUiVisibility();
    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_IMMERSIVE);
  }

  /**
   * Animates the current page's first child from the start rect to full screen while the pager
   * background fades from transparent to opaque black over 200ms.
   */
  private void animateOpen(Rect thumbnailRect) {
    int screenX = decorView.getWidth();
    int screenY = decorView.getHeight();

    // Default start is a half-size rect centered on screen, so a null thumbnail does not grow from
    // 0,0; on a 1080x1920 screen that is 540x960 at (270, 480).
    int viewWidth = decorView.getWidth() / 2;
    int viewHeight = decorView.getHeight() / 2;
    //针对为null的处理，不放中间就0,0了
    int startX = (screenX / 2) - (viewWidth / 2);
    int startY = (screenY / 2) - (viewHeight / 2);

    // A given thumbnail rect replaces the default start position and size.
    if (thumbnailRect != null) {
      startX = thumbnailRect.left;
      startY = thumbnailRect.top;
      viewWidth = thumbnailRect.width();
      viewHeight = thumbnailRect.height();
    }

    // When the media aspect ratio is known, the start rect is widened or heightened to match it so
    // the image does not distort at the start.
    Quad<Integer, Integer, Integer, Integer> coord =
        computeImageBounds(startX, startY, viewWidth, viewHeight);
    if (coord != null) {
      startX = coord.first;
      startY = coord.second;
      viewWidth = coord.third;
      viewHeight = coord.fourth;
    }

    // Without a current page or child there is nothing to animate, and the method returns before
    // the opened state is applied.
    ViewGroup currentView = (ViewGroup) adapter.getCurrentView();
    if (currentView == null || currentView.getChildCount() <= 0) {
      return;
    }
    View child = currentView.getChildAt(0);
    enterWrapper = new ViewWrapper(child);
    // GammaArgbEvaluator interpolates the ARGB background from 0x00000000 to 0xFF000000.
    final ValueAnimator bgAnim = ObjectAnimator.ofInt(viewPager, "backgroundColor",
        0x00000000, 0xFF000000);
    bgAnim.setEvaluator(GammaArgbEvaluator.getInstance());

    AnimatorSet set = new AnimatorSet();
    set.playTogether(
        bgAnim,
        ObjectAnimator.ofFloat(child, "x", startX, 0),
        ObjectAnimator.ofFloat(child, "y", startY, 0),
        ObjectAnimator.ofInt(enterWrapper, "width", viewWidth, screenX),
        ObjectAnimator.ofInt(enterWrapper, "height", viewHeight, screenY));

    set.setDuration(200);
    set.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // Switching to MATCH_PARENT at the end replaces the fixed pixel sizes set by the
        // animation, so the page follows later layout changes such as rotation.
        child.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        child.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
        onOpenAnimationEnd();
      }
    });
    set.start();
  }

  private void onCloseAnimationEnd() {
    resetWindow();
  }

  private void onOpenAnimationEnd() {
    applyOpenedState();
  }

  /**
   * Expands the given rect along one axis to the media's aspect ratio, keeping it centered, or
   * returns null when the size is unknown or too elongated.
   */
  private Quad<Integer, Integer, Integer, Integer> computeImageBounds(int startX, int startY,
      int viewWidth, int viewHeight) {
    // Always sizes the item at the pager's current page, so callers must use the rect that belongs
    // to that page.
    MediaContent item = mediaList.get(viewPager.getCurrentItem());
    Uri uri = item.getUrl();

    int[] dimensions;
    int imageWidth = 0;
    int imageHeight = 0;
    // 类型0为图片
    if (item.getType() == 0) {
      // Type 0 is an image whose size comes from the image loader; any other type uses the width
      // and height stored in the item.
      dimensions = ImageLoader.createBuilder().load(uri).getImageSize();
      if (dimensions != null && dimensions.length == 2) {
        imageWidth = dimensions[0];
        imageHeight = dimensions[1];
      }
    } else {
      imageWidth = item.getWidth();
      imageHeight = item.getHeight();
    }
    // Zero or negative dimensions mean the size is unknown, and null is returned.
    if (imageWidth > 0 && imageHeight > 0) {
      final float imageAspectRatio = imageWidth / ((float) imageHeight);
      final float viewAspectRatio = imageHeight / ((float) imageWidth);

      // Both orientations are checked: a 3000x1000 image has ratio 3.0 and a 1000x3000 image has
      // inverse ratio 3.0, and each returns null.
      if (viewAspectRatio > MAX_ASPECT_RATIO || imageAspectRatio > MAX_ASPECT_RATIO) {
        return null;
      }
      final float thumbAspectRatio = ((float) viewWidth) / viewHeight;

      // Wider than the thumbnail keeps the height and widens. A 100x100 rect at (50, 50) with a
      // 200x100 image gives width 200 and left 50 - 50 = 0, so the result is (0, 50, 200, 100).
      // Otherwise the width is kept and the height grows.
      if (imageAspectRatio > thumbAspectRatio) {
        int scaledWidth = imageWidth * viewHeight / imageHeight;
        startX -= (scaledWidth - viewWidth) / 2;
        viewWidth = scaledWidth;
      } else {
        int scaledHeight = imageHeight * viewWidth / imageWidth;
        startY -= (scaledHeight - viewHeight) / 2;
        viewHeight = scaledHeight;
      }
      return new Quad<>(startX, startY, viewWidth, viewHeight);
    }
    return null;
  }

  /**
   * Shrinks the current child toward the thumbnail or off-screen while fading the background to
   * transparent, then tears down the window when the animation ends.
   */
  private void animateClose(Rect thumbnailRect) {
    int currentPos = viewPager.getCurrentItem();
    // Default exit is a quarter-size rect pushed 300px past an edge, on the far side when the user
    // moved past the start page and the near side otherwise.
    int targetW = decorView.getWidth() / 4;
    int targetH = decorView.getHeight() / 4;
    int originX;
    int originY;

    // verticalExit leaves through the bottom or top; otherwise the exit is through the right or
    // left, centered on the other axis.
    if (verticalExit) {
      originX = decorView.getWidth() / 2 - targetW / 2;
      originY = currentPos > startPosition ? decorView.getHeight() + 300 : -targetH - 300;
    } else {
      originY = decorView.getHeight() / 2 - targetH / 2;
      originX = currentPos > startPosition ? decorView.getWidth() + 300 : -targetW - 300;
    }

    // A thumbnail rect overrides the computed off-screen target.
    if (thumbnailRect != null) {
      targetW = thumbnailRect.width();
      targetH = thumbnailRect.height();
      originX = thumbnailRect.left;
      originY = thumbnailRect.top ;
    }

    Quad<Integer, Integer, Integer, Integer> coord =
        computeImageBounds(originX, originY, targetW, targetH);
    if (coord != null) {
      originX = coord.first;
      originY = coord.second;
      targetW = coord.third;
      targetH = coord.fourth;
    }

    final ValueAnimator bgAnim;
    // The fade starts from the pager's current color, which can be translucent after a drag, and
    // falls back to opaque black.
    int bgColor = viewPager.getBackground() instanceof ColorDrawable
        ? ((ColorDrawable) viewPager.getBackground()).getColor() : 0xFF000000;
    bgAnim = ObjectAnimator.ofInt(viewPager, "backgroundColor", bgColor, 0x00000000);
    bgAnim.setEvaluator(GammaArgbEvaluator.getInstance());

    View child = null;
    ViewGroup currentView = (ViewGroup) adapter.getCurrentView();
    if (currentView != null && currentView.getChildCount() > 0) {
      child = currentView.getChildAt(0);
    }
    // With no child to animate the window is reset at once instead of animating.
    if (child == null) {
      resetWindow();
      return;
    }
    // Video is passed to setVideoPlaying with false before the shrink starts.
    if (child instanceof LargeVideoView) {
      setVideoPlaying((LargeVideoView) child, false);
    }
    exitWrapper = new ViewWrapper(child);
    final AnimatorSet set = new AnimatorSet();
    // Set before the animation starts so dismiss calls during the 200ms close are ignored.
    exiting = true;
    set.playTogether(
        bgAnim,
        ObjectAnimator.ofFloat(child, "x", child.getX(), originX),
        ObjectAnimator.ofFloat(child, "Y", child.getY(), originY),
        ObjectAnimator.ofInt(exitWrapper, "width", child.getWidth(), targetW),
        ObjectAnimator.ofInt(exitWrapper, "height", child.getHeight(), targetH));
    set.setDuration(200);
    set.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // Removes itself before resetWindow and clears exiting only after the views are gone.
        set.removeListener(this);
        onCloseAnimationEnd();
        exiting = false;
      }
    });
    set.start();
    // Detaching the indicator observer and the page listener right away stops page and data
    // callbacks from touching views during the close.
    if (adapter != null && indicator != null) {
      adapter.unregisterDataSetObserver(indicator.getDataSetObserver());
    }
    viewPager.removeOnPageChangeListener(this);
  }

  /**
   * Puts the viewer into its final open state: orientation unlocked, video stopped when either
   * video option is on, videoStarted set and an opaque black background.
   */
  private void applyOpenedState() {
    ViewGroup currentView = (ViewGroup) adapter.getCurrentView();
    if (currentView == null || currentView.getChildCount() <= 0) {
      return;
    }
    View child = currentView.getChildAt(0);
    // Releases any orientation lock, such as the one onScrolling sets during a drag.
    setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    // 自动播放或退出暂停开启时，停止当前视频
    if (pauseVideoOnExit || autoPlayVideo) {
      if (child instanceof LargeVideoView) {
        ((LargeVideoView) child).stop();
      }
    }
    // Marks the viewer open so onPageScrolled pauses and stops video pages from now on.
    videoStarted = true;
    viewPager.setBackgroundColor(Color.BLACK);
  }

  /**
   * Final teardown shared by the close animation, scroll-down mode and the no-child path: clears
   * keep-screen-on, removes views, restores system UI, then asks for portrait.
   */
  private void resetWindow() {
    Activity curActivity = null;
    if (activityRef != null && activityRef.get() != null) {
      curActivity = activityRef.get();
    } else if (fragmentRef != null && fragmentRef.get() != null) {
      curActivity = fragmentRef.get().getActivity();
    }
    if (curActivity != null) {
      Window window = curActivity.getWindow();
      if (window != null) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
    }
    exitWrapper = null;
    removeViews();
    restoreSystemUi();
    // Requesting orientation can throw for some Activity setups; debuggable builds rethrow a
    // descriptive exception, release builds only log the original error.
    try {
      setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } catch (RuntimeException e) {
      RuntimeException exp =
          new RuntimeException("Transparent sub Activity must handle onSetRequestOrientation()");
      if (DebugUtils.isContextDebuggable(ZugaIM.getInstance())) {
        throw exp;
      } else {
        Logger.getInstance().error(e.getMessage(), e);
      }
    }
  }

  /**
   * Restores whatever system UI flags hideSystemUi saved; nothing happens if the viewer was never
   * attached.
   */
  private void restoreSystemUi() {
    if (decorView == null) {
      return;
    }
    decorView.setSystemUiVisibility(savedUiVisibility);
  }

  private void setVideoPlaying(LargeVideoView child, boolean playing) {
    if (hideVideoControls) {
      return;
    }

    if (playing) {
      child.release();
    } else {
      child.destroy();
    }
  }

  /**
   * A null argument toggles the toolbar; the description and indicator then follow the toolbar's
   * resulting state. Without a toolbar that state is false, so both are hidden.
   */
  private void updateOverlayVisibility(@Nullable Boolean show) {
    boolean toolbarVisible = updateToolbarVisibility(show);
    updateDescriptionVisibility(toolbarVisible);
    updateIndicatorVisibility(toolbarVisible);
  }

  /**
   * An empty description always keeps the strip invisible; otherwise the boolean decides, or null
   * flips the current visibility.
   */
  private void updateDescriptionVisibility(@Nullable Boolean show) {
    if (descriptionText != null) {
      if (TextUtils.isEmpty(descriptionText.getText())) {
        ViewUtils2.setVisibility(descriptionContainer, View.INVISIBLE);
      } else if (show == null) {
        ViewUtils2.setVisibility(descriptionContainer, descriptionContainer.getVisibility() != View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
      } else {
        ViewUtils2.setVisibility(descriptionContainer, show ? View.VISIBLE : View.INVISIBLE);
      }
    }
  }

  /**
   * Returns the visibility it applied, or false when there is no toolbar, so callers can match the
   * other overlays to it.
   */
  private boolean updateToolbarVisibility(@Nullable Boolean show) {
    if (toolbar != null) {
      if (show == null) {
        boolean isVisible = toolbar.getVisibility() == View.VISIBLE;
        ViewUtils2.setVisibility(toolbar, isVisible ? View.INVISIBLE : View.VISIBLE);
        return !isVisible;
      } else {
        ViewUtils2.setVisibility(toolbar, show ? View.VISIBLE : View.INVISIBLE);
        return show;
      }
    }
    return false;
  }

  private void updateIndicatorVisibility(@Nullable Boolean show) {
    if (indicator != null) {
      // The indicator stays hidden for a single item or a type 1 video page whatever is requested.
      final int currentPosition = viewPager.getCurrentItem();
      // 类型1为视频
      if (mediaList.size() < 2 || mediaList.get(currentPosition).getType() == 1) {
        ViewUtils2.setVisibility(indicator, View.INVISIBLE);
      } else {
        if (show == null) {
          ViewUtils2.setVisibility(indicator, toolbar.getVisibility() != View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
        } else {
          ViewUtils2.setVisibility(indicator, show ? View.VISIBLE : View.INVISIBLE);
        }
      }
    }
  }

  /**
   * Removes every view this viewer added to the decor view and clears showing, which makes later
   * dismiss calls no-ops.
   */
  private void removeViews() {
    if (decorView == null) {
      return;
    }

    if (viewPager != null) {
      decorView.removeView(viewPager);
    }

    if (indicator != null) {
      decorView.removeView(indicator);
    }

    if (descriptionContainer != null) {
      decorView.removeView(descriptionContainer);
    }


    if (this.toolbar != null) {
      decorView.removeView(toolbar);
      this.toolbar = null;
    }

    // Cleared here rather than in dismiss so that isShowing stays true until the views are
    // actually gone.
    showing = false;
  }

  /**
   * Applies the orientation to the host Activity; the fragment is consulted only when activityRef
   * was never set.
   */
  private void setOrientation(int ori) {
    Activity activity = null;
    if (activityRef != null) {
      activity = activityRef.get();
    } else if (fragmentRef != null && fragmentRef.get() != null) {
      activity = fragmentRef.get().getActivity();
    }
    if (activity == null) {
      return;
    }
    activity.setRequestedOrientation(ori);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Offset 0 at a position other than currentPage means the pager has settled on a new page, so
    // this runs once per page change.
    if (positionOffset == 0 && position != currentPage) {
      // After opening, the shared player is paused and a video view on the page tagged with the
      // new position is stopped; before that, playback is only stopped by clearing playWhenReady.
      if (autoPlayVideo && videoStarted) {
        adapter.getPlayerManager().pause();
        View page = viewPager.findChildByTag(position);
        if (page instanceof ViewGroup) {
          View temp = ((ViewGroup) page).getChildAt(0);
          if (temp instanceof LargeVideoView) {
            ((LargeVideoView) temp).stop();
          }
        }
      } else {
        SimpleExoPlayer player = adapter.getPlayerManager().getPlayer();
        if (player != null) {
          player.setPlayWhenReady(false);
        }
      }
      // Images get a fresh layout when their page settles, so their measurements use the final
      // page bounds.
      ViewGroup currentView = (ViewGroup) adapter.getCurrentView();
      if (currentView != null) {
        if (currentView.getChildCount() > 0) {
          View curChild = currentView.getChildAt(0);
          //边界触发测量
          if (curChild instanceof LargeImageView) {
            curChild.requestLayout();
          }
        }
      }
      currentPage = position;
    }
  }

  /**
   * Closing a video from its own controls closes the whole viewer.
   */
  @Override
  public void onVideoClose(LargeVideoView view, int pos) {
    dismiss();
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  /**
   * Updates the indicator and description for the newly selected page; out-of-range positions and
   * null items are ignored.
   */
  @Override
  public void onPageSelected(int position) {
    // For 3 items, position 3 fails this check because 3 is less than 3 + 1.
    if (mediaList == null || mediaList.size() < position + 1) {
      return;
    }

    MediaContent content = mediaList.get(position);
    if (content == null) {
      return;
    }
    // In top layout the indicator is left to the overlay toggle; otherwise it is hidden for single
    // items and video pages.
    if (!topLayout) {
      boolean hide = mediaList.size() < 2 || content.getType() == 1;
      ViewUtils2.setVisibility(indicator, hide ? View.INVISIBLE : View.VISIBLE);
    }
    String description = content.getDescription();
    if (descriptionText != null) {
      descriptionText.setText(description == null ? "" : description);
      ViewUtils2.setVisibility(descriptionContainer,
          TextUtils.isEmpty(description) ? View.INVISIBLE : View.VISIBLE);
    }
  }

  /**
   * 拖动结束时回调：已达到消失距离则关闭，否则将当前页还原
   */
  @Override
  public void onScrollDownStart() {
    //消失状态
    if (dismissing) {
      // Dismissal uses the current, already shrunk child, so the close animation starts from where
      // the drag ended.
      dismiss();
      return;
    }
    // Snap-back restores the child to full size at the origin, unlocks orientation, calls
    // setVideoPlaying with true for video, shows the overlays and makes the background opaque.
    ViewGroup currentView = (ViewGroup) adapter.getCurrentView();
    View child = null;
    if (currentView != null && currentView.getChildCount() > 0) {
      child = currentView.getChildAt(0);
    }
    if (child == null) {
      return;
    }
    child.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    child.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    child.setX(0);
    child.setY(0);
    child.requestLayout();
    setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    if (child instanceof LargeVideoView) {
      setVideoPlaying((LargeVideoView) child, true);
    }
    updateOverlayVisibility(true);
    viewPager.setBackgroundColor(Color.BLACK);
  }

  /**
   * 拖动过程中回调
   *
   * @param x 水平坐标，居中位0
   * @param y 竖直坐标，居中为0
   */
  @Override
  public void onScrolling(final float x, final float y) {
    // Orientation is locked during the drag so a rotation cannot relayout the page mid-gesture.
    setOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    ViewGroup currentView = (ViewGroup) adapter.getCurrentView();
    View child = null;
    if (currentView != null && currentView.getChildCount() > 0) {
      child = currentView.getChildAt(0);
    }
    if (child == null) {
      return;
    }
    // Only downward drags shrink the page: scale = 1 - y / 1000, floored at 0.5. At y = 200 the
    // scale is 0.8, so a 1080px-wide pager gives an 864px child shifted right by 108px plus x.
    float scale = 1;
    if (y > 0) {
      scale = 1 - y / 1000;
      if (scale < 0.5f) {
        scale = 0.5f;
      }
    }
    int measureWith = (int) (viewPager.getWidth() * scale);
    int measureH = (int) (viewPager.getHeight() * scale);
    child.getLayoutParams().width = measureWith;
    child.getLayoutParams().height = measureH;
    child.requestLayout();
    // Adding half the size lost to scaling keeps the shrunken child centered under the finger
    // offset.
    child.setX(x + (viewPager.getWidth() - measureWith) / 2);
    child.setY(y + (viewPager.getHeight() - measureH) / 2);
    //为了针对横屏场景的背景恢复
    if (y > 0 && isPortrait()) {
      String colorString = "#";
      // Background alpha follows the scale. scale = 0.8 gives 204, so the color is "#cc000000". The
      // 0.5 floor keeps alpha at 128 or more.
      String temp = Integer.toHexString((int) (scale * 256));
      if (temp.length() == 1) {
        colorString += "0" + temp;
      } else {
        colorString += temp;
      }
      colorString += "000000";
      viewPager.setBackgroundColor(Color.parseColor(colorString));
    } else {
      viewPager.setBackgroundColor(Color.parseColor("#ff000000"));
    }
    if (child instanceof LargeVideoView) {
      setVideoPlaying((LargeVideoView) child, false);
    }
    // Overlays stay hidden for the whole drag, and dismissing is re-evaluated on every move so
    // dragging back up above 50dp cancels the dismissal.
    updateOverlayVisibility(false);

    //更新消失状态
    dismissing = y > DensityUtils.dp2px(ZugaIM.getInstance(), 50);
  }

  /**
   * Public close entry: ignored when not showing or already exiting; otherwise detaches the page
   * listener, hides overlays and closes.
   */
  public void dismiss() {
    if (!isShowing() || exiting) {
      return;
    }
    viewPager.removeOnPageChangeListener(this);

    updateOverlayVisibility(false);
    // Scroll-down mode has no close animation and tears down at once.
    if (enableScrollDown) {
      resetWindow();
      return;
    }
    // The thumbnail target is used only in portrait; in landscape the viewer exits off-screen.
    if (thumbnailProvider != null && isPortrait()) {
      animateClose(thumbnailProvider.getThumbnailRect(viewPager.getCurrentItem()));
    } else {
      animateClose(null);
    }
  }

  @Override
  public void onClick(View v) {
    // t0 closes the viewer; A0 hands the current media to the long-click listener; any other view,
    // such as an adapter item, closes it too.
    if (v.getId() == R.id.t0) {
      dismiss();
    } else if (v.getId() == R.id.A0) {
      int index = viewPager.getCurrentItem();
      boolean valid = index >= 0 && index + 1 <= mediaList.size();
      if (valid && longClickListener != null) {
        longClickListener.onMediaLongClick(v.getContext(), mediaList.get(index));
      }
    } else {
      dismiss();
    }
  }

  @Override
  public boolean onLongClick(View v) {
    if (longClickListener == null) {
      return false;
    }
    int index = viewPager.getCurrentItem();
    if (mediaList == null) {
      return false;
    }
    // Index 0 to size - 1 is valid; the listener's return value tells the view whether the long
    // click was consumed.
    boolean valid = index >= 0 && index + 1 <= mediaList.size();
    if (valid) {
      return longClickListener.onMediaLongClick(viewPager.getContext(), mediaList.get(index));
    }
    return false;
  }

  /**
   * May be set before or after showing, since onClick and onLongClick read it at event time.
   */
  public void setLongClickListener(MediaLongClickListener longClickListener) {
    this.longClickListener = longClickListener;
  }
}
