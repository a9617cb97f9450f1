/*
 * Abstract controller overlay that listens to the ExoPlayer held by a VideoPlayerManager and
 * drives a play/pause button, position and duration labels, a seek bar and a buffering indicator.
 * A subclass supplies these widgets through bindViews and decides visibility through isShowing,
 * prepareHide and cancelHide. setPlayerManager must come before attachPlayer, which sets
 * playerBound and registers this view as a player listener; detachPlayer undoes both and hides.
 * Progress refreshes itself by reposting updateProgressAction every 50 ms while the player is
 * neither idle nor ended, and the auto-hide deadline is kept in hideAtMs so it survives detach and
 * reattach. Clicks, handled key events and the end of a seek-bar drag restart that timer.
 */
package com.solranor.video.viewparents;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.solranor.video.utils.VideoPlayerManager;

import java.util.Formatter;
import java.util.Locale;

/**
 * 播放器交互界面布局
 */
public abstract class VideoControllerView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, Player.EventListener {
    protected static final int MAX_UPDATE_INTERVAL_MS = 1000;
    /**
     * If the current window has played at most this long, previous moves to the prior window
     * instead of restarting the current one.
     */
    protected static final long PREVIOUS_RESTART_MS = 3000;
    public static final int DEFAULT_REWIND_MS = 5000;
    public static final int DEFAULT_FAST_FORWARD_MS = 15000;
    public static final int DEFAULT_SHOW_TIMEOUT_MS = 4000;
    /**
     * Same value as ExoPlayer's C.TIME_UNSET; it marks both an unknown duration and the absence of
     * a pending hide.
     */
    private static final long TIME_UNSET = -9223372036854775807L;
    /**
     * Scratch window filled in place by Timeline.getWindow, reused across calls to avoid
     * allocating.
     */
    private final Timeline.Window window;
    private final StringBuilder formatBuilder;
    /**
     * Writes into formatBuilder, which formatTime clears before each use.
     */
    private final Formatter formatter;
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private int rewindMs = DEFAULT_REWIND_MS;
    private int fastForwardMs = DEFAULT_FAST_FORWARD_MS;
    private int showTimeoutMs = DEFAULT_SHOW_TIMEOUT_MS;
    /**
     * Uptime deadline for auto-hide, or TIME_UNSET when no hide is pending.
     */
    private long hideAtMs;
    /**
     * True while the user drags the seek bar; updateProgress then leaves the position label and
     * bar progress to the drag.
     */
    private boolean scrubbing;
    protected boolean playerBound;
    /**
     * Set only by the window attach and detach callbacks; updates and posted callbacks happen only
     * while it is true.
     */
    private boolean attached;
    private VideoPlayerManager playerManager;
    private TextView durationView;
    private TextView positionView;
    private SeekBar seekBar;
    private ProgressBar bufferingView;
    private ImageButton playPauseButton;

    public VideoControllerView(Context context) {
        this(context, null);
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        window = new Timeline.Window();
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    /**
     * 快进
     */
    private void fastForward() {
        if (playerBound) {
            SimpleExoPlayer player = playerManager.getPlayer();
            if (fastForwardMs > 0) {
                // Clamped to a known duration so the seek never goes past the end. Zero or negative
                // fastForwardMs disables it.
                long positionMs = player.getCurrentPosition() + fastForwardMs;
                long durationMs = player.getDuration();
                if (durationMs != TIME_UNSET) {
                    // For example, 50000 ms into a 60000 ms video plus the 15000 ms default gives
                    // 65000, clamped to 60000.
                    positionMs = Math.min(positionMs, durationMs);
                }
                player.seekTo(positionMs);
            }
        }
    }

    /**
     * The deadline is recorded even while detached, so onAttachedToWindow can post the remaining
     * delay; a timeout of zero or less disables auto-hide.
     */
    private void resetHideTimer() {
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0) {
            hideAtMs = SystemClock.uptimeMillis() + showTimeoutMs;
            if (attached) {
                postDelayed(hideAction, showTimeoutMs);
            }
        } else {
            hideAtMs = TIME_UNSET;
        }
    }

    /**
     * The visual hiding is left to prepareHide; the pending callback and deadline are cleared only
     * if isShowing still reports true afterwards.
     */
    private void hide() {
        prepareHide();
        if (isShowing()) {
            removeCallbacks(hideAction);
            hideAtMs = TIME_UNSET;
        }
    }

    /**
     * Snapshot of the direct children, used for hit testing in onInterceptTouchEvent.
     */
    private View[] getChildViews() {
        View[] childViews = new View[getChildCount()];
        for (int i = 0; i < getChildCount(); i++) {
            childViews[i] = getChildAt(i);
        }
        return childViews;
    }

    private int getShowTimeoutMs() {
        return showTimeoutMs;
    }

    private void setPlaybackActive(boolean active) {
    }

    /**
     * Moves to the next window's default position; on the last window only a dynamic window is
     * re-synced to its own default position, otherwise nothing happens.
     */
    private void next() {
        if (playerBound) {
            SimpleExoPlayer player = playerManager.getPlayer();
            Timeline timeline = player.getCurrentTimeline();
            if (timeline != null) {
                int currentIndex = player.getCurrentWindowIndex();
                if (currentIndex < timeline.getWindowCount() - 1) {
                    player.seekToDefaultPosition(currentIndex + 1);
                } else if (timeline.getWindow(currentIndex, window, false).isDynamic) {
                    player.seekToDefaultPosition();
                }
            }
        }
    }

    private void previous() {
        if (playerBound) {
            SimpleExoPlayer player = playerManager.getPlayer();
            Timeline timeline = player.getCurrentTimeline();
            if (timeline != null) {
                int currentIndex = player.getCurrentWindowIndex();
                timeline.getWindow(currentIndex, window);
                // Goes back a window only when the current one has played at most 3000 ms, or is
                // dynamic and not seekable; otherwise restarts at 0. For example, at 2500 ms in
                // window 2 it jumps to window 1, at 10000 ms it seeks to 0, and window 0 always
                // restarts.
                if (currentIndex > 0 && (player.getCurrentPosition() <= PREVIOUS_RESTART_MS || (window.isDynamic && !window.isSeekable))) {
                    player.seekToDefaultPosition(currentIndex - 1);
                } else {
                    player.seekTo(0);
                }
            }
        }
    }

    private void rewind() {
        if (playerBound) {
            SimpleExoPlayer player = playerManager.getPlayer();
            if (rewindMs > 0) {
                // Clamped at 0; for example, at 3000 ms with the 5000 ms default it seeks to 0.
                player.seekTo(Math.max(player.getCurrentPosition() - rewindMs, 0));
            }
        }
    }

    /**
     * cancelHide runs first; widgets are refreshed only if the controller was not already showing,
     * and the auto-hide timer always restarts.
     */
    private void showController() {
        cancelHide();
        if (!isShowing()) {
            refresh();
        }
        resetHideTimer();
    }

    private String formatTime(long millis) {
        // Rounds to the nearest second and treats an unset time as 0. For example, 3725600 ms
        // becomes 3726 s, shown as 1:02:06, and 65400 ms becomes 65 s, shown as 01:05.
        long totalSeconds = ((millis == TIME_UNSET ? 0 : millis) + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Formatter appends to the shared builder, so it is emptied first or the previous time
        // would prefix the result.
        formatBuilder.setLength(0);
        return hours > 0
                ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Enables the seek bar only when the current window reports isSeekable; an unbound player or
     * empty timeline disables it. Nothing changes while hidden or detached, so the bar keeps its
     * last state.
     */
    private void updateSeekEnabled() {
        if (isShowing() && attached) {
            SimpleExoPlayer player = playerManager.getPlayer();
            Timeline timeline = null;
            if (player != null && playerBound)
                timeline = player.getCurrentTimeline();

            boolean enabled = false;
            if (timeline != null && timeline != Timeline.EMPTY) {
                int currentWindowIndex = player.getCurrentWindowIndex();
                timeline.getWindow(currentWindowIndex, window);
                enabled = window.isSeekable;
            }
            if (seekBar != null) seekBar.setEnabled(enabled);
        }
    }

    /**
     * While playing with a bound player it uses getPlayButtonResource, falling back to ExoPlayer's
     * pause drawable when that is not positive; otherwise getPauseButtonResource, falling back to
     * the play drawable.
     */
    protected void updatePlayPauseButton() {
        if (attached) {
            String contentDescription = getResources()
                    .getString(playerManager.isPlaying() && playerBound ? R.string.exo_controls_pause_description : R.string.exo_controls_play_description);

            if (playPauseButton != null) {
                playPauseButton.setContentDescription(contentDescription);
                playPauseButton.setImageResource(playerManager.isPlaying() && playerBound ? getPlayButtonResource() > 0 ? getPlayButtonResource() : R.drawable.exo_controls_pause : getPauseButtonResource() > 0 ? getPauseButtonResource() : R.drawable.exo_controls_play);
            }
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        updateSeekEnabled();
        updateProgress();
    }

    /**
     * Duration, position and buffered position are read only from a bound player, otherwise they
     * stay 0; the last two are mapped onto the 0 to 1000 scale of positionToProgress.
     */
    protected void updateProgress() {
        if (attached) {
            long duration = 0;
            long position = 0;
            long bufferedPosition = 0;
            SimpleExoPlayer player = playerManager.getPlayer();

            if (player != null && playerBound)
                duration = player.getDuration();
            if (player != null && playerBound)
                position = player.getCurrentPosition();
            if (durationView != null) {
                durationView.setText(formatTime(duration));
            }
            if (!scrubbing && positionView != null) {
                positionView.setText(formatTime(position));
            }
            if (!scrubbing && seekBar != null) {
                seekBar.setProgress(positionToProgress(position));
            }
            // 缓冲进度
            if (playerBound && player != null)
                bufferedPosition = player.getBufferedPosition();
            if (seekBar != null) seekBar.setSecondaryProgress(positionToProgress(bufferedPosition));

            // 未空闲(1)且未结束(4)时定时刷新进度
            removeCallbacks(updateProgressAction);
            int playbackState = playerBound && player != null ? player.getPlaybackState() : Player.STATE_IDLE;
            if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
                // Polls every 50 ms; detaching stops the loop because both the attached check and
                // onDetachedFromWindow cut it off.
                long delayMs = 50;
                postDelayed(updateProgressAction, delayMs);
            }
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events with a bound player are handled. Each handled key also shows the
        // controller and consumes the event; any other key falls through to the default dispatch.
        if (playerBound && event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    fastForward();
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    rewind();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    next();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    previous();
                    break;
                // Directional left and right act like rewind and fast-forward.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    rewind();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    fastForward();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    playerManager.togglePlayPause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    playerManager.play();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    playerManager.pause();
                    break;
                default:
                    return super.dispatchKeyEvent(event);
            }
            showController();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters metadata) {
        Player.EventListener.super.onPlaybackParametersChanged(metadata);
    }

    protected VideoPlayerManager getPlayerManager() {
        return playerManager;
    }

    /**
     * Inverse of positionToProgress; for example, progress 250 of a 120000 ms duration gives 30000
     * ms. An unbound player or unknown duration gives 0.
     */
    protected long progressToPosition(int progress) {
        SimpleExoPlayer player = playerManager.getPlayer();
        long duration = TIME_UNSET;
        if (player != null && playerBound)
            duration = player.getDuration();

        return duration == TIME_UNSET ? 0 : (duration * progress) / 1000L;
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        updateSeekEnabled();
        updateProgress();
    }

    protected int positionToProgress(long position) {
        SimpleExoPlayer player = playerManager.getPlayer();
        long duration = TIME_UNSET;
        if (player != null && playerBound)
            duration = player.getDuration();

        // Multiplying before dividing keeps precision; for example, position 30000 in 120000 ms
        // gives 250. A zero or unset duration returns 0 rather than dividing by it.
        return duration == TIME_UNSET || duration == 0 ? 0 : (int) ((position * 1000) / duration);
    }

    public void onHidden() {

    }

    /**
     * 重新挂载时恢复自动隐藏的计时
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // If the deadline passed while detached, hide at once; otherwise post only the remaining
        // time, so a deadline 1500 ms away posts hideAction with 1500.
        if (hideAtMs != TIME_UNSET) {
            long delayMs = hideAtMs - SystemClock.uptimeMillis();
            if (delayMs <= 0) {
                hide();
            } else {
                postDelayed(hideAction, delayMs);
            }
        }
        // Refresh restarts the progress loop that detaching stopped.
        refresh();
    }

    /**
     * 点击
     */
    @Override
    public void onClick(View view) {
        if (playPauseButton == view) {
            playerManager.togglePlayPause();
        }
        // Any click restarts auto-hide, not only a click on the play/pause button.
        resetHideTimer();
    }

    /**
     * 如果移除，释放资源
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing attached stops updateProgress from reposting, and both pending callbacks are
        // dropped; hideAtMs is kept for the next attach.
        attached = false;
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
    }

    /**
     * 触摸,拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only ACTION_DOWN with a bound player, and only when no visible child lies
        // under the touch. That lets taps on empty space toggle the controller in onTouchEvent.
        if (playerManager.getPlayer() == null || ev.getAction() != MotionEvent.ACTION_DOWN || !playerBound)
            return false;
        View[] children = getChildViews();
        if (children != null && children.length > 0) {
            for (View view : children) {
                // A child is hit when it is visible and the touch point lies within its left and
                // top edges inclusive and its right and bottom edges exclusive.
                boolean result = view.getVisibility() == View.VISIBLE
                        && ev.getX() >= view.getLeft() && ev.getX() < view.getRight()
                        && ev.getY() >= view.getTop() && ev.getY() < view.getBottom();
                if (result) return false;
            }
        }
        // Returning true sends the gesture to onTouchEvent, which toggles the controller.
        return true;
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        error.printStackTrace();
    }

    /**
     * 缓冲(2)的时候显示缓冲，就绪(3)时隐藏
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        setPlaybackActive(false);
        // The buffering indicator shows only in STATE_BUFFERING and is hidden in every other
        // state.
        if (playbackState == Player.STATE_BUFFERING) {
            if (bufferingView != null) bufferingView.setVisibility(View.VISIBLE);
        } else {
            if (bufferingView != null) bufferingView.setVisibility(View.GONE);
        }
        updatePlayPauseButton();
        // Calling updateProgress here restarts polling when playback leaves the idle or ended
        // state.
        updateProgress();
    }

    /**
     * 进度
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label; the player is not seeked until onStopTrackingTouch.
        if (fromUser) {
            long position = progressToPosition(progress);
            if (positionView != null) positionView.setText(formatTime(position));
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.EventListener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        SimpleExoPlayer player = playerManager.getPlayer();
        // Playback pauses during the drag, the pending hide is cancelled so the controller stays
        // up, and scrubbing keeps progress updates from overwriting the thumb.
        if (player != null) player.setPlayWhenReady(false);
        removeCallbacks(hideAction);
        scrubbing = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        scrubbing = false;
        if (playerBound) {
            SimpleExoPlayer player = playerManager.getPlayer();
            if (player != null) {
                // Seeks to the dropped position and resumes playback regardless of whether it was
                // playing before the drag.
                player.seekTo(progressToPosition(seekBar.getProgress()));
                player.setPlayWhenReady(true);
            }
        }
        resetHideTimer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        SimpleExoPlayer player = playerManager.getPlayer();
        // Touch down toggles visibility. Returning false means this view receives no further
        // events of that gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN && playerBound && player != null) {
            if (!isShowing()) {
                showController();
            } else {
                hide();
            }
        }
        return false;
    }

    protected abstract boolean isShowing();

    protected abstract int getPlayButtonResource();

    protected abstract int getPauseButtonResource();

    protected abstract void prepareHide();

    /**
     * 取消隐藏
     */
    protected abstract void cancelHide();

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
    }

    /**
     * Removes this listener from the manager's current player and clears playerBound, so every
     * player-reading path falls back to zeros or no-ops. Both callbacks are cancelled, then the
     * controller is hidden immediately.
     */
    public void detachPlayer() {
        SimpleExoPlayer player = playerManager.getPlayer();
        if (player != null) player.removeListener(this);
        playerBound = false;
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
        hideAction.run();
    }

    @Override
    public void onLoadingChanged(boolean isPlaying) {
        Player.EventListener.super.onLoadingChanged(isPlaying);
    }

    public void setPlayerManager(VideoPlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    /**
     * setPlayerManager must have been called first. When the manager has no player yet, only
     * playerBound is set and the widgets refresh.
     */
    public void attachPlayer() {
        playerBound = true;
        SimpleExoPlayer player = playerManager.getPlayer();
        if (player != null) {
            player.addListener(this);
        }
        // 显示
        refresh();
        // 更新播放状态
        setPlaybackActive(false);
    }

    /**
     * Any of these widgets may be null; each use checks for null before touching it.
     */
    public final void bindViews(ImageButton playPause, TextView durationView, TextView positionView, SeekBar seekBar, ProgressBar bufferingView) {
        this.bufferingView = bufferingView;
        this.playPauseButton = playPause;
        this.durationView = durationView;
        this.positionView = positionView;
        this.seekBar = seekBar;
    }

    /**
     * Button first, then seek enabling, then progress, which also starts the polling loop.
     */
    protected void refresh() {
        updatePlayPauseButton();
        updateSeekEnabled();
        updateProgress();
    }

}
