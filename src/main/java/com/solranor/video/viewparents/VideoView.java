/*
 * Base frame for a video item that shares one player, held by the VideoPlayerManager singleton,
 * with other items. A subclass inflates its layout and hands its player, controller, cover and
 * play button to bindViews. setVideo or setVideos then stores the data, and refreshViews loads the
 * cover through the caller's OnBindListener and shows the cover and play button again. Starting
 * playback binds this view to the manager and plays. Pausing and releasing act only when the
 * manager's current player is this view's player, and detaching from the window releases it.
 */
package com.solranor.video.viewparents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solranor.video.utils.VideoPlayerManager;
import com.solranor.video.utils.VideoUri;

import java.util.List;

public abstract class VideoView extends FrameLayout implements View.OnClickListener {

    /**
     * These view fields are set only through bindViews and may be null; every method that uses one
     * checks it first.
     */
    private VideoPlayerView player;
    private VideoControllerView controllerView;
    private ImageView coverView;
    private ImageView playButton;
    private OnBindListener bindListener;

    /**
     * The single video and the list are stored separately: setting one never clears the other.
     */
    private VideoUri video;
    private List<VideoUri> videos;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Subclasses must call this before any refresh or playback; until then every view field is
     * null, and refreshViews and the pause or release checks do nothing.
     */
    protected void bindViews(VideoPlayerView player,
                             VideoControllerView controllerView,
                             ImageView coverView,
                             ImageView playButton) {
        this.player = player;
        this.controllerView = controllerView;
        this.coverView = coverView;
        this.playButton = playButton;
        // The player view and the controller read the player from the shared manager from their
        // first layout on.
        if (player != null) player.setPlayerManager(VideoPlayerManager.getInstance());
        if (controllerView != null) controllerView.setPlayerManager(VideoPlayerManager.getInstance());
    }

    public VideoPlayerView getVideoPlayerView() {
        return player;
    }

    public VideoControllerView getControllerView() {
        return controllerView;
    }

    public VideoUri getVideo() { return video; }

    public List<VideoUri> getVideos() {
        return videos;
    }

    /**
     * A null listener keeps the previous one, whereas setVideos replaces it even with null.
     */
    public void setVideo(VideoUri video, OnBindListener bindListener) {
        this.video = video;
        if (bindListener != null) this.bindListener = bindListener;
        refreshViews();
    }

    public void setVideos(List<VideoUri> videos, OnBindListener bindListener) {
        this.videos = videos;
        this.bindListener = bindListener;
        refreshViews();
    }

    /**
     * 静音
     *
     * @param isMute true ：静音 false：不静音
     */
    public void setPlayMute(boolean isMute){
        if (player != null) {
            player.setPlayMute(isMute);
        }
    }

    /**
     * Rebinds the cover image and shows the cover and play button again. Without a listener or a
     * video, the cover becomes visible without being rebound.
     */
    public void refreshViews() {
        if (coverView != null) {
            // The cover is only rebound when both a listener and a video exist; a list set through
            // setVideos alone never loads a cover here.
            if (bindListener != null && video != null) {
                bindListener.onBind(coverView, video.getCoverUrl());
            }
            if (coverView.getVisibility() != VISIBLE) {
                coverView.setVisibility(VISIBLE);
            }
        }

        if (playButton != null) {
            if (playButton.getVisibility() != VISIBLE) {
                playButton.setVisibility(VISIBLE);
            }
            // Only the play button is wired to this listener; onClick also accepts the cover view,
            // but this class never sets a listener on it.
            playButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching frees the shared player if this view still owns it, so a view that leaves the
        // window does not keep playing.
        releasePlayback();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(coverView) || v.equals(playButton)) {
            startPlayback();
        }
    }

    public void startPlayback() {
        // The play button is hidden only while the cover still shows, so the button does not
        // vanish over a video that is already visible.
        if (coverView != null && playButton != null) {
            if (coverView.getVisibility() == VISIBLE) {
                playButton.setVisibility(GONE);
            }
        }
        // Binding must come before play, so that the manager plays into this view rather than into
        // whichever view it held before.
        VideoPlayerManager.getInstance().bindVideoView(getContext(), this);
        VideoPlayerManager.getInstance().play();
    }

    public void pausePlayback() {
        // When another view owns the shared player, the manager's player differs from this view's
        // player and the call returns without pausing. For example, in a list only the item last
        // bound can pause playback.
        if (player == null || VideoPlayerManager.getInstance().getPlayer() == null ||
                !VideoPlayerManager.getInstance().getPlayer().equals(player.getPlayer())) {
            return;
        }
        VideoPlayerManager.getInstance().pause();
    }

    public void releasePlayback() {
        if (player != null && VideoPlayerManager.getInstance().getPlayer() != null &&
                VideoPlayerManager.getInstance().getPlayer().equals(player.getPlayer())) {
            // The release is posted to the message queue, and ownership is checked again when the
            // runnable runs, because another view may bind the shared player in between; only the
            // owner's release goes through.
            post(new Runnable() {
                @Override
                public void run() {
                    if (player == null) return;
                    if (VideoPlayerManager.getInstance().getPlayer() != null &&
                            VideoPlayerManager.getInstance().getPlayer().equals(player.getPlayer())) {
                        VideoPlayerManager.getInstance().release();
                    }
                }
            });
        }
        // The cover and play button are restored at once, whether or not this view owned the
        // player.
        refreshViews();
    }

    /**
     * Callback through which the caller loads the cover image for the given URL into the cover
     * view.
     */
    public interface OnBindListener {

        void onBind(ImageView coverView, String coverUrl);
    }
}
