/*
 * Draws the inline controls for a small video: cover, play button, seek bar with time labels,
 * fullscreen and settings buttons, loading spinner and an overlay. All of them are inflated from
 * one layout and handed to the parent's bindViews. Player events drive the view: READY hides the
 * cover, END rewinds and resumes only when loop is set, and errors become codes for the listener.
 * setOriginVideoUrl ties the seek bar's secondary progress to the proxy cache's download through a
 * weakly held listener, which onHidden unregisters.
 */
package com.solranor.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.solranor.video.R;
import com.solranor.video.utils.VideoCacheHolder;
import com.solranor.video.viewparents.VideoControllerView;

import java.io.File;
import java.lang.ref.WeakReference;

public class SmallVideoControllerView extends VideoControllerView {

    /**
     * Holds the view weakly so the proxy's listener registry does not keep a detached view alive.
     * Events for other URLs, or that arrive after the view is collected, are dropped.
     */
    private static class CacheProgressListener implements CacheListener {
        WeakReference<SmallVideoControllerView> viewRef;

        private CacheProgressListener(SmallVideoControllerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onCacheAvailable(File file, String url, int percentsAvailable) {
            SmallVideoControllerView view = viewRef.get();
            if(view!=null && url.equals(view.originVideoUrl) && view.seekBar != null) {
                // Maps percent onto the seek bar's 0..1000 range; for example, 37 percent gives
                // 37*1000/100 = 370.
                view.seekBar.setSecondaryVideoProgress(percentsAvailable*1000/100);
            }
        }
    }

    private ImageView coverView;

    private View controllerView;
    private VideoSeekBar seekBar;
    private ImageButton fullscreenButton;
    private ImageButton playButton;
    private ImageView settingsButton;
    private ProgressBar loadingBar;
    private SmallVideoView.VideoEventListener videoListener;
    private CacheProgressListener cacheListener;
    /**
     * The source URL before proxying. Cache events are matched against it by string equality.
     */
    private String originVideoUrl;
    /**
     * When false, the default, reaching the end rewinds and leaves the player paused.
     */
    private boolean loop = false;


    public SmallVideoControllerView(Context context) {
        this(context, null);
    }

    public SmallVideoControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallVideoControllerView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout must supply every id looked up below, because seekBar, the buttons and
        // controllerView are used afterwards without null checks.
        LayoutInflater.from(context).inflate(R.layout.O, this);
        coverView = findViewById(R.id.v1);
        controllerView = findViewById(R.id.I1);
        TextView vTvCurrentTime = findViewById(R.id.Z2);
        TextView vTvEndTime = findViewById(R.id.a3);

        seekBar = findViewById(R.id.K1);
        seekBar.setOnSeekBarChangeListener(this);
        // The 1000 steps match the scale used for secondary cache progress.
        seekBar.setMax(1000);

        // hook up fullscreen button

        fullscreenButton = findViewById(R.id.Z1);
        fullscreenButton.setOnClickListener(this);

        // hook up play button
        playButton = findViewById(R.id.k1);
        playButton.setOnClickListener(this);

        // Taps on the control strip also reach onClick, which passes them to the parent.
        controllerView.setOnClickListener(this);

        //hook up setting button
        settingsButton = findViewById(R.id.A1);

        //hook up loading view
        loadingBar = findViewById(R.id.W1);

        // call bind method with all wired up views
        bindViews(fullscreenButton, vTvEndTime, vTvCurrentTime, seekBar, loadingBar);
    }

    public void showOverlay() {
        // Looked up by id on each call instead of being kept in a field.
        final View overlay = findViewById(R.id.d1);
        if (overlay.getVisibility() != VISIBLE) {
            overlay.setVisibility(View.VISIBLE);
        }
    }

    public void hideOverlay() {
        final View overlay = findViewById(R.id.d1);
        if (overlay.getVisibility() != GONE) {
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the settings button's id so the caller's listener can tell which view was clicked.
     */
    public int setSettingsClickListener(OnClickListener listener) {
        settingsButton.setOnClickListener(listener);
        return settingsButton.getId();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    public final void showLoading() {
        // Only shows the spinner; hide and onHidden take it away.
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void prepareHide() {
        controllerView.setVisibility(View.INVISIBLE);
        settingsButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void cancelHide() {
        controllerView.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
    }

    /**
     * Resets to the idle look: strip, play button and spinner become INVISIBLE, keeping their
     * space in layout, and the settings button becomes visible.
     */
    public void hide() {
        if (controllerView.getVisibility() != View.INVISIBLE) {
            controllerView.setVisibility(View.INVISIBLE);
        }

        if (playButton.getVisibility() != View.INVISIBLE) {
            playButton.setVisibility(View.INVISIBLE);
        }

        if (loadingBar.getVisibility() != View.INVISIBLE) {
            loadingBar.setVisibility(View.INVISIBLE);
        }

        if (settingsButton.getVisibility() != View.VISIBLE) {
            settingsButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected boolean isShowing() {
        // Whether the controls are showing depends only on the control strip.
        return controllerView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected int getPauseButtonResource() {
        return R.drawable.b2;
    }

    @Override
    protected int getPlayButtonResource() {
        return R.drawable.a2;
    }

    @Override
    protected void updatePlayPauseButton() {
        super.updatePlayPauseButton();

        // Get the currently showing controller view
        VideoControllerView controllerView = getPlayerManager().getControllerView();
        boolean isPlaying = getPlayerManager().isPlaying();
        // Shows M1 only when the shared manager is playing and this instance is its current
        // controller. Any other controller bound to the same manager shows N1.
        playButton.setImageResource(isPlaying && this.equals(controllerView) ? R.drawable.M1 : R.drawable.N1);
    }

    @Override
    public void onHidden() {
        if(loadingBar!=null) {
            loadingBar.setVisibility(GONE);
        }

        prepareHide();
        updatePlayPauseButton();

        final HttpProxyCacheServer proxyCacheServer = VideoCacheHolder.getInstance(getContext());
        if(proxyCacheServer!=null) {
            final CacheProgressListener listener = cacheListener;
            if(listener!=null) {
                proxyCacheServer.unregisterCacheListener(listener);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(playButton)) {
            // The play button toggles through the manager before the parent's click handling runs.
            getPlayerManager().togglePlayPause();
        }

        super.onClick(v);
    }

    public void setLoop(boolean enabled) {
        loop = enabled;
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        super.onPlayerError(error);
        if (videoListener != null) {
            int event = SmallVideoView.VideoEventListener.ERROR_CODE;
            // Source errors report code 1; every other error type reports ERROR_CODE (3).
            int type = error.type;
            switch (type) {
                case ExoPlaybackException.TYPE_SOURCE: {
                    event = 1;
                    break;
                }
            }
            videoListener.onPlaybackCode(event);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        super.onPlayerStateChanged(playWhenReady, playbackState);

        // A true playWhenReady hides the large play button even while the player is still
        // buffering.
        if (playWhenReady) {
            if (playButton.getVisibility() != View.INVISIBLE) {
                playButton.setVisibility(View.INVISIBLE);
            }
        }

        if (playbackState == Player.STATE_READY) {
            if (coverView == null) return;

            if (coverView.getVisibility() != View.GONE) {
                coverView.setVisibility(View.GONE);
            }
        } else if (playbackState == Player.STATE_ENDED) {
            // Rewinds to window 0, position 0. Playback resumes only when loop is true; otherwise
            // the play button comes back.
            SimpleExoPlayer player = getPlayerManager().getPlayer();
            if(player!=null) {
                // looping play
                player.setPlayWhenReady(loop);
                player.seekTo(0, 0);
            }

            if (playButton.getVisibility() != View.VISIBLE) {
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSeekProcessed() {

    }

    public void setControllerBottomMargin(int bottomMargin) {
        if (controllerView == null) return;

        // The strip's layout params must be FrameLayout.LayoutParams for this cast to succeed.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) controllerView.getLayoutParams();
        params.bottomMargin = bottomMargin;
        controllerView.setLayoutParams(params);
    }

    public void setVideoListener(SmallVideoView.VideoEventListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Pass the URL before proxying. A URL already in the cache fills secondary progress to 1000 at
     * once. Otherwise one listener, created on first need, is registered for that URL, and
     * progress then arrives through onCacheAvailable.
     */
    public final void setOriginVideoUrl(String originVideoUrl) {
        this.originVideoUrl = originVideoUrl;

        final HttpProxyCacheServer proxyCacheServer = VideoCacheHolder.getInstance(getContext());
        if(proxyCacheServer!=null) {

            if (proxyCacheServer.isCached(originVideoUrl)) {
                seekBar.setSecondaryVideoProgress(1000);
            }
            else {
                if(cacheListener==null) {
                    cacheListener = new CacheProgressListener(this);
                }
                proxyCacheServer.registerCacheListener(cacheListener, originVideoUrl);
            }
        }
    }

    /**
     * Exposed so SmallVideoView can bind the same play button and cover as its own.
     */
    protected ImageButton getVBitPlayButton() {
        return playButton;
    }

    protected ImageView getIvCover() {
        return coverView;
    }

}
