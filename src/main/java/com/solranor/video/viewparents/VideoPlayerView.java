/*
 * Final frame layout that inflates a container, lazily adds a TextureView to it and points a
 * SimpleExoPlayer's video output at that view. setPlayer moves listeners, volume and the texture
 * view from any previous player to the new one. A private PlayerListener copies each reported
 * video size and rotation into the VideoPlayerManager, and refreshLayout then builds a
 * rotation-and-scale matrix for the TextureView through updateTransform. setPlayerManager must be
 * called before a video size arrives, since both the listener and updateTransform read the
 * manager. The mute state is remembered across players, with the player's own volume kept in
 * savedVolume.
 */
package com.solranor.video.viewparents;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoListener;
import com.solranor.video.R;
import com.solranor.video.utils.VideoPlayerManager;

import java.util.List;

/**
 * {@link SimpleExoPlayer}对{@link TextureView}的包装. 更方便更好用
 * 起到简化界面点操作的作用
 */
public final class VideoPlayerView extends FrameLayout {
    /**
     * SCALE_FIT letterboxes the whole video inside the view; SCALE_FILL covers the view and lets
     * one side overflow.
     */
    public static final int SCALE_FIT = 0;
    public static final int SCALE_FILL = 1;
    private SimpleExoPlayer player;
    private PlayerListener playerListener;
    private FrameLayout container;
    private TextureView textureView;
    private int scaleType = SCALE_FIT;
    /**
     * Volume the current player had when it was set, restored on unmute and when the player is
     * replaced.
     */
    private float savedVolume;
    private boolean muted = false;
    private VideoPlayerManager playerManager;
    /**
     * Hold the TextureView's laid-out width and height, the box the video is fitted into.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Pending global-layout registration, kept so it is added only once and can be removed later.
     */
    private ViewTreeObserver observer;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    /**
     * 变换大小
     */
    private void updateTransform() {
        // The view's center is the pivot for both the rotation and the scale.
        float x = videoWidth / 2.0F;
        float y = videoHeight / 2.0F;
        Matrix matrix = new Matrix();
        // The unapplied rotation is stored in the manager under the resize-mode setter; width and
        // height use the current-index and repeat-mode setters, as set in PlayerListener.onVideoSizeChanged.
        matrix.postRotate(playerManager.getResizeMode(), x, y);
        int sourceVideoWidth;
        int sourceVideoHeight;
        int containerWidth;
        int containerHeight;
        // For 90 and 270 degrees the source and container sides are swapped so the scale is
        // computed in rotated space.
        if (playerManager.getResizeMode() == 90 || playerManager.getResizeMode() == 270) {
            sourceVideoWidth = playerManager.getRepeatMode();
            sourceVideoHeight = playerManager.getCurrentIndex();
            containerWidth = videoHeight;
            containerHeight = videoWidth;
        } else {
            sourceVideoWidth = playerManager.getCurrentIndex();
            sourceVideoHeight = playerManager.getRepeatMode();
            containerWidth = videoWidth;
            containerHeight = videoHeight;
        }
        Size targetSize;
        if (scaleType == SCALE_FIT)
            targetSize = fitInside(new Size(sourceVideoWidth, sourceVideoHeight),
                    new Size(videoWidth, videoHeight));
        else
            targetSize = fillToBounds(new Size(sourceVideoWidth, sourceVideoHeight),
                    new Size(videoWidth, videoHeight));

        // The container sides are non-zero because refreshLayout calls this only after the
        // TextureView has a size. For example, a 1920x1080 video in a 1080x600 view with SCALE_FIT
        // fits to 1066x600, giving factors of about 0.987 and 1.0.
        float widthFactor = (float) targetSize.width / containerWidth;
        float heightFactor = (float) targetSize.height / containerHeight;
        matrix.postScale(widthFactor, heightFactor, x, y);
        // The matrix is applied only once both stored video sides are non-zero; before that the
        // computed factors are discarded.
        if (sourceVideoHeight != 0 && sourceVideoWidth != 0) {
            textureView.setTransform(matrix);
            textureView.invalidate();
        }
    }

    /**
     * 适合填充
     */
    private Size fitInside(Size source, Size target) {
        // Scales to the target width keeping the aspect ratio; if that is too tall, scales to the
        // target height instead. For example, 1920x1080 into 1080x600 gives height 607, which is
        // too tall, so the result is 1066x600.
        int endW = target.width;
        int endH = (int) (source.height * ((float) endW / source.width));
        if (endH <= target.height) {
            return new Size(endW, endH);
        }
        endH = target.height;
        endW = (int) (source.width * ((float) endH / source.height));
        return new Size(endW, endH);
    }

    /**
     * 填充
     */
    private Size fillToBounds(Size source, Size target) {
        // Mirror of fitInside: keeps the width-based size when it is at least as tall as the
        // target. For example, 1920x1080 into 1080x600 gives 1080x607, which covers the view.
        int endW = target.width;
        int endH = (int) (source.height * ((float) endW / source.width));
        if (endH >= target.height) {
            return new Size(endW, endH);
        }
        endH = target.height;
        endW = (int) (source.width * ((float) endH / source.height));
        return new Size(endW, endH);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Drops a layout listener that is still registered once the view is collected.
        if (observer != null && layoutListener != null && observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(layoutListener);
            observer = null;
            layoutListener = null;
        }
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public TextureView ensureTextureView() {
        // Created once, sized to match its parent and added to the inflated container.
        if (textureView != null) return textureView;
        textureView = new TextureView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        textureView.setLayoutParams(params);
        container.addView(textureView);
        return textureView;
    }

    public void removeTextureView() {
        if (textureView != null) {
            container.removeView(textureView);
            textureView = null;
        }
    }

    public void onSurfaceUpdate() {

    }

    public VideoPlayerView setPlayerManager(VideoPlayerManager playerManager) {
        this.playerManager = playerManager;
        return this;
    }

    public void refreshLayout() {
        ensureTextureView();
        videoWidth = textureView.getWidth();
        videoHeight = textureView.getHeight();
        // Before layout the size is zero, so the transform waits for the global layout pass. The
        // listener is registered once and removed after the first layout with a size.
        if (videoHeight == 0 || videoWidth == 0) {
            // The observer comes from the TextureView and is reused on later calls.
            if (observer == null) observer = textureView.getViewTreeObserver();
            // The null check stops repeated calls before layout from stacking several listeners.
            if (layoutListener == null) {
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 在绘制开始之前执行
                        videoHeight = textureView.getMeasuredHeight();
                        videoWidth = textureView.getMeasuredWidth();
                        // Keeps listening across layout passes until a non-zero size appears.
                        if (videoHeight == 0 || videoWidth == 0) return;
                        textureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        layoutListener = null;
                        observer = null;
                        updateTransform();
                    }
                };
                observer.addOnGlobalLayoutListener(layoutListener);
            }
        } else {
            updateTransform();
        }
    }

    public void setPlayMute(boolean mute) {
        // The flag is stored even without a player, so setPlayer applies it to the next one.
        muted = mute;
        if (player == null) return;
        if (muted) player.setVolume(0);
        else player.setVolume(savedVolume);
    }

    public void setPlayer(SimpleExoPlayer player) {
        // The same instance returns at once. Otherwise the previous player gets its saved volume
        // back and loses all three listener registrations and its output view.
        if (this.player == player) return;
        if (this.player != null) {
            this.player.setVolume(savedVolume);
            this.player.removeVideoListener(playerListener);
            this.player.removeTextOutput(playerListener);
            this.player.removeListener(playerListener);
            this.player.setVideoTextureView(null);
        }
        this.player = player;
        if (player != null) {
            // The volume is saved before muting, otherwise the muted 0 would be saved and restored
            // later.
            savedVolume = player.getVolume();
            if (muted) player.setVolume(0);
            player.setVideoTextureView(textureView == null ? ensureTextureView() : textureView);
            player.addListener(playerListener);
            player.addVideoListener(playerListener);
            player.addTextOutput(playerListener);
        } else {
            // With no player the TextureView is removed, though refreshLayout below creates a
            // fresh one.
            removeTextureView();
        }
        refreshLayout();
    }

    public void setScaleType(int type) {
        // Takes effect at the next updateTransform; nothing is redrawn here.
        this.scaleType = type;
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated layout supplies the container that ensureTextureView adds into.
        LayoutInflater.from(context).inflate(R.layout.R, this);
        playerListener = new PlayerListener();
        container = findViewById(R.id.e1);
    }

    public interface PlayMuteListener {
        void onPlayMuteChanged(boolean mute);
    }

    /**
     * Registered on the player as event, video and text listener; only onVideoSizeChanged does any
     * work.
     */
    private final class PlayerListener implements VideoListener, TextOutput, Player.EventListener {
        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            VideoListener.super.onSurfaceSizeChanged(width, height);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            playerManager.setCurrentIndex(width);
            playerManager.setRepeatMode(height);
            playerManager.setResizeMode(unappliedRotationDegrees);// 0/90/180/270
            playerManager.setVolume(pixelWidthHeightRatio);
            // Recomputes the transform with the new size, or defers it until the view has been
            // laid out.
            refreshLayout();
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters metadata) {

        }

        @Override
        public void onCues(List<Cue> cues) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onRenderedFirstFrame() {

        }

        @Override
        public void onLoadingChanged(boolean isPlaying) {

        }
    }

    private class Size {
        int height;
        int width;

        /**
         * Width comes first in the arguments even though the fields are declared height first.
         */
        Size(int w, int h) {
            this.height = h;
            this.width = w;
        }
    }

}
