/*
 * Holds at most one ExoPlayer at a time and binds it to a video view's player view and controller.
 * open and bindVideoView release the previous player, detach the old views and build a fresh
 * player. They then attach it and prepare either the view's single video or its list, played back
 * to back. pause, resume and play switch playWhenReady and detach or reattach the player view;
 * play requests audio focus and release abandons it. Repeat mode, volume, resize mode and index
 * are only stored here for callers.
 */
package com.solranor.video.utils;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.Util;
import com.solranor.video.viewparents.BaseVideoView;
import com.solranor.video.viewparents.VideoControllerView;
import com.solranor.video.viewparents.VideoPlayerView;
import com.solranor.video.viewparents.VideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Player manager, Holding uniform Player instance, the following:
 * 1.播放单个视频uri. prepareSingle
 * 2.传入多个视频文件，依次播放. prepareMultiple
 */
public class VideoPlayerManager {

    /**
     * The one manager the older video views (viewparents.VideoView) share; the current views each
     * make their own.
     */
    private static VideoPlayerManager instance;
    /**
     * pause() sets this to whether playback was on, and resume() clears it after restarting. A
     * second pause() before resume overwrites it with false, since playback is then already off.
     */
    private boolean pausedWhilePlaying;

    private VideoPlayerView playerView;
    private BaseVideoView videoView;
    private SimpleExoPlayer player;
    private VideoControllerView controllerView;
    /**
     * This and the three fields below are only stored and returned; nothing in this class applies
     * them to the player.
     */
    private int repeatMode;
    private float volume;
    private int resizeMode;
    private int currentIndex;

    /**
     * Leaves player unchanged when context is null, so open() then goes on with a null player and
     * the later calls to player.prepare would throw.
     */
    private void initPlayer(Context context) {
        if (context == null) {
            return;
        }
        // 创建一个默认的 TrackSelector
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        // The adaptive factory lets the selector switch video tracks by measured bandwidth.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // 创建播放器
        com.google.android.exoplayer2.DefaultLoadControl loadControl = new com.google.android.exoplayer2.DefaultLoadControl();
        com.google.android.exoplayer2.DefaultRenderersFactory renderersFactory =
                new com.google.android.exoplayer2.DefaultRenderersFactory(context.getApplicationContext());
        // The player keeps the application context, not the one passed in.
        player = new SimpleExoPlayer.Builder(context.getApplicationContext(), renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
    }

    /**
     * A null context or uri returns without preparing, so the freshly built player stays idle.
     */
    private void prepareSingle(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        // 这是用来推断带宽的。
        com.google.android.exoplayer2.upstream.DefaultBandwidthMeter defaultBandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
        // 生产者
        com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(
                context.getApplicationContext(),
                Util.getUserAgent(context.getApplicationContext(), "yourApplicationName"),
                defaultBandwidthMeter);
        // 这是提取器的工厂
        com.google.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
        // 将 android.resource 资源转换为 rawresource 形式
        if ("android.resource".equals(uri.getScheme())) {
            // The android.resource scheme is rewritten to the rawresource scheme that ExoPlayer's
            // default data source uses for raw resources, keeping the original path.
            uri = Uri.parse("rawresource:///" + uri.getPath());
        }
        //选择视频资源
        MediaSource videoSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(uri);

        // 准备好播放器
        player.prepare(videoSource);

    }

    private void prepareMultiple(Context context, List<Uri> multipleVideo) {
        if (context == null || multipleVideo == null || multipleVideo.isEmpty()) {
            return;
        }
        // 这是用来推断带宽的。
        com.google.android.exoplayer2.upstream.DefaultBandwidthMeter defaultBandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
        // 这个数据源的抽象概念用于从各种媒体中获取数据
        com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(
                context.getApplicationContext(),
                Util.getUserAgent(context.getApplicationContext(), "yourApplicationName"),
                defaultBandwidthMeter);
        // 这是提取器的工厂
        com.google.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
        // 数据源的实现，想要播放打开的资源
        final int size = multipleVideo.size();
        // Sources keep the list's order, which the concatenation below plays in.
        MediaSource[] videoSource = new MediaSource[size];
        for (int i = 0; i < size; i++) {
            Uri uri = multipleVideo.get(i);
            // 将 android.resource 资源转换为 rawresource 形式
            if ("android.resource".equals(multipleVideo.get(i).getScheme())) {
                uri = Uri.parse("rawresource:///" + multipleVideo.get(i).getPath());
            }
            videoSource[i] = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                    .createMediaSource(uri);
        }
        // 合并资源, 提供多个源之间的合并. 确保媒体源按其传递顺序依次播放.
        com.google.android.exoplayer2.source.ConcatenatingMediaSource concatenatedSource = new com.google.android.exoplayer2.source.ConcatenatingMediaSource(videoSource);
        // 循环源
        com.google.android.exoplayer2.source.LoopingMediaSource loopingSource = new com.google.android.exoplayer2.source.LoopingMediaSource(concatenatedSource, 1);
        // 准备好播放器
        player.prepare(loopingSource);
    }

    /**
     * Unlike play(), this flips playback without requesting audio focus.
     */
    public void togglePlayPause() {
        if (player != null)
            player.setPlayWhenReady(!player.getPlayWhenReady());
    }

    public VideoControllerView getControllerView() {
        return controllerView;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public VideoPlayerView getPlayerView() {
        return playerView;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public float getVolume() {
        return volume;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 打开一个播放视图
     * 1. 销毁当前的播放器
     * 2. 释放当前VideoPlayerView对播放器的引用
     * 3. 重新初始化播放器
     * 4. 并把播放器绑定到VideoPlayerView
     * 5. 绑定VideoPlayerView到控制器
     * 6. 准备播放器
     *
     * @param context  运行环境
     * @param videoView 需要播放的视图
     */
    public void open(Context context, BaseVideoView videoView) {
        // Reading the tag first means a null videoView throws before any state is changed.
        Objects.toString(videoView.getTag());
        if (player != null) {
            // The old player is released before a new one is built, so at most one player holds
            // decoders at a time.
            player.release();
            player = null;
        }
        if (this.playerView != null) {
            this.playerView.setPlayer(null); // 释放引用
            // The old view is told its surface changed after losing the player, so it can redraw.
            this.playerView.onSurfaceUpdate();
        }
        if (controllerView != null) {
            controllerView.detachPlayer();
        }
        // Only a different previously opened view gets its cover back; reopening the same view
        // leaves it alone.
        if (this.videoView != null && !this.videoView.equals(videoView)) {
            this.videoView.refreshCover();
        }
        //重新设置videoView
        this.videoView = videoView;
        this.playerView = videoView.getVideoPlayerView();
        this.controllerView = videoView.getControllerView();
        // The player is rebuilt for every open, so callers must not keep a player obtained from
        // getPlayer across opens.
        initPlayer(context);
        //绑定播放器到playerView
        if (playerView != null) {
            playerView.setPlayer(player);
        }
        if (controllerView != null) {
            controllerView.attachPlayer();
        }
        //判断播放单个视频还是列表
        VideoUri video = videoView.getVideo();
        List<VideoUri> videos = videoView.getVideos();
        prepare(context, video, videos);
    }

    /**
     * The shared instance is created on the first call.
     */
    public static VideoPlayerManager getInstance() {
        if (instance == null) instance = new VideoPlayerManager();
        return instance;
    }

    /**
     * open for the older viewparents.VideoView (its player view and controller have this shared
     * manager): the same steps; that view shows its own cover again on release.
     */
    public void bindVideoView(Context context, VideoView videoView) {
        if (player != null) {
            player.release();
            player = null;
        }
        if (this.playerView != null) this.playerView.setPlayer(null);
        if (controllerView != null) controllerView.detachPlayer();
        // videoView is cleared, so getVideoView returns null and a later open() calls refreshCover
        // on nothing.
        this.videoView = null;
        this.playerView = videoView.getVideoPlayerView();
        this.controllerView = videoView.getControllerView();
        initPlayer(context);
        // Unlike open(), the player view is used without a null check, so the view must provide
        // one.
        playerView.setPlayer(player);
        if (controllerView != null) controllerView.attachPlayer();
        prepare(context, videoView.getVideo(), videoView.getVideos());
    }

    /**
     * A single video wins over a list; with neither, the new player stays unprepared.
     */
    private void prepare(Context context, VideoUri video, List<VideoUri> videos) {
        //准备看要播放的视频资源
        if (video != null) {
            prepareSingle(context, video.getSourceUri());
        } else if (videos != null && !videos.isEmpty()) {
            List<Uri> lastMile = new ArrayList<>();
            for (VideoUri i : videos) {
                lastMile.add(i.getSourceUri());
            }
            prepareMultiple(context, lastMile);
        }
    }

    public boolean isPlaying() {
        // This reports playWhenReady, which is also true while the player is still buffering.
        return player != null && player.getPlayWhenReady();
    }

    public void pause() {
        // The state is captured before playback is switched off, otherwise it would always read
        // false.
        pausedWhilePlaying = isPlaying();
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
        }
        if (playerView != null) {
            // The player view is detached but the player is kept, so resume() can rebind the same
            // player.
            playerView.setPlayer(null);
        }
    }

    /**
     * Shows the paused player's frames again, and plays on if it was playing when paused (the old
     * picker's preview, on its shared manager).
     */
    public void resume() {
        // Does nothing for the view when release() has cleared playerView.
        attachPlayer();
        if (pausedWhilePlaying) {
            pausedWhilePlaying = false;
            play();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        videoView = null;
        playerView = null;
        controllerView = null;
        // Views are cleared along with the player, so a later resume() or attachPlayer() only
        // touches nothing.
        AudioFocusManager.getInstance().abandonFocus();
    }

    public void attachPlayer(){
        if (playerView != null) {
            playerView.setPlayer(player);
        }
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void play() {
        //TODO 优化音频相关
        AudioFocusManager.getInstance().requestFocus();
        if (player != null && !player.getPlayWhenReady()) {
            player.setPlayWhenReady(true);
        }
    }
}
