/*
 * Abstract frame layout that joins a player view, an optional controller, a cover image and a play
 * button around one VideoPlayerManager. A subclass must call bindViews before setVideo or
 * setVideos, because both attach the manager to the player view at once. Setting a video shows the
 * cover and play button and binds the thumbnail through a ThumbnailBinder. A click that reaches
 * onClick from the cover or the play button calls play, which opens the manager with this view and
 * starts playback. Detaching from the window releases the player, but only when the manager's
 * current player is the one this view shows.
 */
package com.solranor.video.viewparents;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.solranor.video.utils.VideoPlayerManager;
import com.solranor.video.utils.VideoUri;

import java.util.List;

/**
 * 可以自定义videoView和controllerView的样式布局
 * 自定义controller交互细节
 */
public abstract class BaseVideoView extends FrameLayout implements View.OnClickListener {
    /**
     * Single video whose target Uri feeds the cover thumbnail; setVideos leaves it unchanged, so
     * the cover keeps whatever was bound last.
     */
    private VideoUri video;
    private List<VideoUri> videos;
    private ImageView coverView;
    private ImageView playButton;
    private ThumbnailBinder thumbnailBinder;
    private VideoControllerView controllerView;
    private VideoPlayerView playerView;
    /**
     * Created lazily by getPlayerManager unless one is injected through setPlayerManager. pause
     * and release act only when this manager's player equals the one in playerView, so a manager
     * set into several views is not stopped by a view that is not showing its player.
     */
    private VideoPlayerManager playerManager;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Hands the same manager to the player view and, when one is bound, to the controller;
     * playerView must already be set by bindViews.
     */
    private void attachPlayerManager() {
        playerView.setPlayerManager(getPlayerManager());
        if (controllerView != null) controllerView.setPlayerManager(getPlayerManager());
    }

    public void pause() {
        if (getPlayerManager().getPlayer() != null && getPlayerManager().getPlayer().equals(playerView.getPlayer()))
            getPlayerManager().pause();
    }

    public void play() {
        // Only the play button is hidden here, and only while the cover is showing; the cover
        // itself stays visible.
        if (coverView != null && playButton != null && coverView.getVisibility() == View.VISIBLE) {
            playButton.setVisibility(View.GONE);
        }
        // The manager is opened with this view before play is called on it.
        getPlayerManager().open(getContext(), this);
        getPlayerManager().play();
    }

    public void release() {
        if (getPlayerManager().getPlayer() != null && getPlayerManager().getPlayer().equals(playerView.getPlayer())) {
            // 在下一次消息循环中再确认并释放
            this.post(new Runnable() {
                @Override
                public void run() {
                    if (playerView != null && getPlayerManager().getPlayer() != null && getPlayerManager().getPlayer().equals(playerView.getPlayer())) {
                        getPlayerManager().release();
                    }
                }
            });
        }
        // The cover and play button come back right away, whether or not a release was posted.
        refreshCover();
    }

    /**
     * The thumbnail is bound only from the single video, so after setVideos alone with a null
     * video nothing is bound. The play button is also re-registered with this view as its click
     * listener.
     */
    public void refreshCover() {
        if (coverView != null) {
            if (thumbnailBinder != null && video != null)
                thumbnailBinder.onBind(coverView, video.getTargetUri());
            if (coverView.getVisibility() != View.VISIBLE) coverView.setVisibility(View.VISIBLE);
        }
        if (playButton != null) {
            if (playButton.getVisibility() != View.VISIBLE) playButton.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(this);
        }
    }

    public VideoControllerView getControllerView() {
        return controllerView;
    }

    @NonNull
    public VideoPlayerManager getPlayerManager() {
        if (playerManager == null) playerManager = new VideoPlayerManager();
        return playerManager;
    }

    public VideoUri getVideo() {
        return video;
    }

    public VideoPlayerView getVideoPlayerView() {
        return playerView;
    }

    public List<VideoUri> getVideos() {
        return videos;
    }

    public void setVideo(VideoUri video, ThumbnailBinder binder) {
        attachPlayerManager();
        this.video = video;
        // A null binder keeps the previous one here, whereas setVideos below overwrites it even
        // with null.
        if (binder != null) this.thumbnailBinder = binder;
        refreshCover();
    }

    public void setVideos(List<VideoUri> videos, ThumbnailBinder binder) {
        attachPlayerManager();
        this.videos = videos;
        this.thumbnailBinder = binder;
        refreshCover();
    }

    protected void bindViews(VideoPlayerView videoView, VideoControllerView controller, ImageView coverView, ImageView playButton) {
        this.playerView = videoView;
        this.controllerView = controller;
        this.coverView = coverView;
        this.playButton = playButton;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(coverView) || v.equals(playButton)) play();
    }

    /**
     * 视图移除的时候一定要释放播放的相关资源
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Release runs after the superclass detach, so playback resources follow the view out of
        // the hierarchy.
        release();
    }

    public void setPlayMute(boolean mute) {
        if (playerView != null) playerView.setPlayMute(mute);
    }

    public void setPlayerManager(VideoPlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    public interface ThumbnailBinder {
        void onBind(ImageView coverView, Uri uri);
    }
}
