/*
 * Wraps a SmallVideoView for a video item. setData (or play) resolves the video URI, preferring a
 * signed URL and then a local copy, and passes it to the player with this view as thumbnail binder
 * and event listener. The player then calls back onPlaybackCode, onNetworkUrl and onReadyChanged.
 * These retry one failed load with a freshly signed URL, ask before network playback and show a
 * centered close button in states 1 and 3. Window focus changes pause and resume the shared player
 * only while this view owns it.
 */
package com.solranor.im.mvp.meidaviewer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.solranor.im.R;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.helper.net.UrlSigner;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.utils.MediaFileUtils;
import com.solranor.video.record.RecordConfig;
import com.solranor.video.utils.VideoPlayerManager;
import com.solranor.video.utils.VideoUri;
import com.solranor.video.viewparents.BaseVideoView;
import com.solranor.video.views.SmallVideoView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class LargeVideoView extends FrameLayout implements BaseVideoView.ThumbnailBinder,
        SmallVideoView.VideoEventListener {

    public interface OnCancelDownloadListener {
        void onCancelDownload();
    }

    private VideoParser videoParser;

    /**
     * Static, so confirming once in any instance turns off the size prompt for every later video
     * in the process.
     */
    private static boolean showConfirmDialog = true;
    private boolean loop = false;
    private boolean hideMenu = false;
    /**
     * Set by the first state-1 callback after setData, so the re-signed retry in onPlaybackCode
     * runs at most once per setData.
     */
    private boolean loaded = false;
    /**
     * Last ready state reported by the player; onWindowFocusChanged resumes only when this is
     * true.
     */
    private boolean paused = false;

    private final SmallVideoView playerView;
    private OnCancelDownloadListener cancelDownloadListener;

    /**
     * Inflated in the constructor but left detached; showCloseButton adds it on demand.
     */
    private final View closeButtonView;
    /**
     * Scratch rect reused by onWindowFocusChanged so no Rect is allocated per call.
     */
    private final Rect visibleRect = new Rect();

    /**
     * Weak, so this view does not keep an activity or fragment alive; onBind checks them before
     * each load.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;


    /**
     * 如果不是当前child返回false
     */
    private boolean isChildAttached(View child) {
        // Identity comparison over direct children only; a view attached to some other parent
        // gives false.
        final int count = this.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                final View children = this.getChildAt(i);
                if (children == child)
                    return true;
            }
        }
        return false;
    }


    private int getNavigationBarHeight(Resources resources) {
        if (!hasNavigationBar(resources)) return 0;

        int orientation = resources.getConfiguration().orientation;
        // Phones (smallest width under 600dp) in landscape get 0, so no bottom margin is reserved.
        if (resources.getConfiguration().smallestScreenWidthDp < 600 && Configuration.ORIENTATION_LANDSCAPE == orientation)
            return 0;

        // Looks up the platform dimension by name for the current orientation; the id is 0 when
        // the platform does not define it.
        int resourceId = resources.getIdentifier(Configuration.ORIENTATION_PORTRAIT == orientation ? "navigation_bar_height" : "navigation_bar_height_landscape",
                "dimen",
                "android"
        );
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }

        return 0;
    }

    /**
     * Returns megabytes above 1 MiB and rounded kilobytes otherwise: 3,145,728 bytes gives 3.0 and
     * 512,000 gives 500. The caller only checks whether the result is positive, and sizes under
     * 512 bytes round to 0.
     */
    private float getVideoSizeInKb() {
        long size = this.videoParser.getVideoSize();
        if (size > 1024 * 1024) {
            return size / 1024f / 1024f;
        }
        return Math.round(size / 1024f);
    }

    private String getVideoSizeString() {
        long size = this.videoParser.getVideoSize();
        // Locale.US keeps a dot as the decimal separator: 3,670,016 bytes formats as "3.50Mb",
        // while 204,800 bytes gives "200Kb".
        if (size > 1024 * 1024) {
            return String.format(Locale.US, "%.2f", size / 1024f / 1024f) + "Mb";
        }
        return String.valueOf(Math.round(size / 1024f)) + "Kb";
    }

    /**
     * 显示关闭按钮
     *
     * @param playbackState
     */
    private void showCloseButton(int playbackState) {
        // Only states 1 and 3 show the button; any other state leaves the view unchanged.
        if (playbackState == 1
                || playbackState == 3) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            // 判断当前view中是否已经attach过
            if (!isChildAttached(closeButtonView))
                this.addView(closeButtonView, params);
            // Controls are reset on every call, even when the button was already attached.
            this.playerView.resetControls();
        }
    }

    private boolean hasNavigationBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // False when the platform does not declare the flag.
        return id > 0 && resources.getBoolean(id);
    }

    private void onDialogResult(int result) {
        switch (result) {
            // 0 is the positive choice: play now and stop asking for the rest of the process.
            case 0:
                playerView.startPlayback();
                showConfirmDialog = false;
                break;
            // Any other result counts as a cancel: the listener is told before the player is
            // released.
            default:
                if (this.cancelDownloadListener != null) {
                    this.cancelDownloadListener.onCancelDownload();
                }
                playerView.release();
                break;
        }
    }

    public LargeVideoView(@NonNull Context context) {
        this(context, null);
    }

    public LargeVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        playerView = new SmallVideoView(context);
        // The player fills this view; the close button is later added on top of it.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(playerView, params);

        // attachToRoot is false, so the button gets layout params for this parent but stays
        // detached until showCloseButton adds it.
        View v = LayoutInflater.from(context).inflate(R.layout.w5, this, false);
        this.closeButtonView = v;

        // Reserves room for the navigation bar below the player controls.
        this.setControllerPadding(context.getResources());
    }

    /**
     * Called when playbackState changed
     *
     * @param playbackState player status
     */
    @Override
    public void onPlaybackCode(int playbackState) {
        // The first state-1 report after setData gets one retry with a freshly signed URL. Later
        // reports, or a retry that cannot start, fall through to the close button.
        if (playbackState == 1
                && !loaded) {
            loaded = true;
            if (this.videoParser.getVideoUrl() == null) {
                showCloseButton(playbackState);
                return;
            }
            String url = MediaFileUtils.toSignedUrl(this.videoParser.getVideoUrl().toString());
            if (TextUtils.isEmpty(url)) {
                showCloseButton(playbackState);
            } else {
                // Registers this view again as binder and listener for the re-signed source before
                // starting.
                this.playerView.setupVideo(new VideoUri(MediaFileUtils.parseUriOrFile(url), this.videoParser.getCoverUrl()), this, this);
                this.playerView.startPlayback();
            }
        } else
            showCloseButton(playbackState);
    }

    @Override
    public void onReadyChanged(boolean paused) {
        // Stores the player's latest ready flag for onWindowFocusChanged; a repeated value changes
        // nothing.
        if (this.paused == paused)
            return;
        this.paused = paused;
    }

    /**
     * Asks for confirmation before loading the video while showConfirmDialog is set
     */
    @Override
    public void onNetworkUrl(int playbackState, String url) {
        // State 2 plays at once without asking.
        if (playbackState == 2) {
            playerView.startPlayback();
            return;
        }
        if (showConfirmDialog) {
            // A size of 0 means the size is unknown, so a generic message replaces the one that
            // shows the size.
            float size = getVideoSizeInKb();
            String message;
            if (size > 0)
                message = String.format(getContext().getString(R.string.N2), getVideoSizeString());
            else
                message = getContext().getString(R.string.O2);
            // Playback waits for the user: onDialogResult either starts it or cancels and
            // releases.
            new ConfirmDialogFragment().setTitle(message).
                    setPositiveText(R.string.X2).setNegativeText(R.string.n2).
                    setResultListener(this::onDialogResult).showOnTopActivity();
        } else
            playerView.startPlayback();
    }

    public void release() {
        playerView.showOverlay();
    }

    public VideoPlayerManager getPlayerMananger() {
        return playerView.getPlayerManager();
    }

    public void resume() {
        playerView.resetControls();
    }

    public void stop() {
        playerView.play();
    }

    public void removeFromParent() {
        playerView.release();
        // Detaching the button from any parent lets a later showCloseButton add it again, since
        // addView throws for a child that already has a parent.
        ViewParent parent = closeButtonView.getParent();
        if (parent instanceof ViewGroup)
            ((ViewGroup) parent).removeView(closeButtonView);
    }

    public void destroy() {
        playerView.hideOverlay();
    }

    public void play(MediaContent content, OnCancelDownloadListener listener, boolean canCache, boolean muted, boolean loop) {

        // The content's own cache flag is not read here; caching follows the canCache argument.
        VideoParser videoParser = new VideoParser(content.getUrl(), content.getDuration(), content.getSize(), content.getPreview(), content.getWidth(), content.getHeight());
        this.setData(videoParser, listener, canCache, muted, loop);
    }

    public void setData(VideoParser videoParser, OnCancelDownloadListener listener, boolean canCache, boolean muted, boolean loop) {
        this.loop = loop;

        this.cancelDownloadListener = listener;
        this.videoParser = videoParser;

        Uri thumbnailUri = videoParser.getCoverUrl();
        Uri videoUri = videoParser.getVideoUrl();
        // URLs with a media extension are passed through UrlSigner first. videoUri must be
        // non-null here, because toString is called on it.
        if (MediaFileUtils.isMediaExtension(videoUri.toString())) {
            videoUri = MediaFileUtils.parseUriOrFile(UrlSigner.getInstance().sign(videoUri.toString()));
        }

        // 本地已有该视频文件时直接使用
        String url = MediaFileUtils.toSignedUrl(videoUri.toString());
        // When the signed URL maps to a file that already exists locally, that file is played
        // instead of the network source.
        if (!TextUtils.isEmpty(url)) {
            String resolved = RecordConfig.resolvePath(url);
            File file = new File(resolved);
            if (file.exists()) {
                videoUri = MediaFileUtils.parseUriOrFile(resolved);
            }
        }
        this.playerView.setTag(this.getTag());
        this.playerView.setCacheEnabled(canCache);
        this.playerView.setupVideo(new VideoUri(videoUri, thumbnailUri), this, this);
        this.playerView.setPlayMute(muted);
        this.playerView.setLoop(loop);
        // Cleared last so that the next state-1 callback may retry once.
        loaded = false;
    }

    /**
     * 传递此view挂靠的activity，用于传递给Glide进行加载
     *
     * @param _activity _activity
     */
    public void setActivity(@NonNull Activity _activity) {
        activityRef = new WeakReference<>(_activity);
    }


    public void setControllerPadding(Resources resources) {
        playerView.setControllerBottomMargin(getNavigationBarHeight(resources));
    }

    /**
     * 传递此view挂靠的fragment，用于传递给Glide进行加载
     *
     * @param _fragment _fragment
     */
    public void setFragment(@NonNull Fragment _fragment) {
        fragmentRef = new WeakReference<>(_fragment);
    }

    public void setHideMenu(boolean hidden) {
        this.hideMenu = hidden;
    }

    public void setPlayerManager(VideoPlayerManager videoManager) {
        playerView.setPlayerManager(videoManager);
    }

    public void setVideoCloseListener(View.OnClickListener listener) {
        playerView.setSettingsClickListener(listener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Acts only while some part of this view is on screen (getLocalVisibleRect returns false
        // otherwise) and the shared player manager is currently playing this view's player, so
        // other pages' players are untouched.
        super.onWindowFocusChanged(hasWindowFocus);
        // 如果视图可见
        if (this.getLocalVisibleRect(visibleRect)) {
            BaseVideoView videoView = playerView.getPlayerManager().getVideoView();
            // 如果当前播放视频的是自己
            if (playerView == videoView) {
                if (hasWindowFocus) {
                    if (paused) {
                        // Only a paused looping video resumes when focus returns; a non-looping
                        // one stays paused.
                        if (loop) {
                            paused = false;
                            SimpleExoPlayer player = playerView.getPlayerManager().getPlayer();
                            if (player != null) {
                                player.setPlayWhenReady(true);
                            }
                        }
                    }
                } else {
                    // Losing focus pauses the player, if there is one, and records paused so the
                    // branch above can resume it.
                    SimpleExoPlayer player = playerView.getPlayerManager().getPlayer();
                    if (player != null) {
                        player.setPlayWhenReady(false);
                        paused = true;
                    }
                }
            }
        }
    }

    /**
     * 为video view在Glide加载中进行绑定
     *
     * @param imageView imageView
     * @param url       图片地址
     */
    @Override
    public void onBind(ImageView imageView, Uri url) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Prefers the activity while it is neither destroyed nor finishing, then a fragment that
        // is still added; with neither, no thumbnail is loaded.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isDestroyed() && !activityRef.get().isFinishing()) {
            ImageLoader.withActivity(activityRef.get())
                    .load(url)
                    .into(imageView);
        } else if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get() != null && fragmentRef.get().isAdded()) {
            ImageLoader.withFragment(fragmentRef.get())
                    .load(url)
                    .into(imageView);
        }
    }

}
