/*
 * Combines a player surface and a SmallVideoControllerView from one layout, and reuses the
 * controller's cover and play button for the parent's bindViews. setupVideo records the video and
 * listener. It gives the parent the local source, the remote source, or the proxy URL for it, and
 * tells the controller the original URL for cache progress. play shows loading, then either plays
 * or reports the network type, while startPlayback skips the availability check. A private player
 * listener reports readiness to the listener once playback is set up.
 */
package com.solranor.video.views;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.solranor.video.R;
import com.solranor.video.utils.VideoCacheHolder;
import com.solranor.video.utils.VideoUri;
import com.solranor.video.viewparents.BaseVideoView;
import com.solranor.video.viewparents.VideoPlayerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Objects;

/**
 * Parent view that consists of player and controller overlays.
 */

public class SmallVideoView extends BaseVideoView {

    /**
     * Shared by both video views: the network constants go to onNetworkUrl and ERROR_CODE to
     * onPlaybackCode.
     */
    public interface VideoEventListener {
        int NO_NETWORK = 0;
        int MOBILE_NETWORK = 1;
        int WIFI_NETWORK = 2;

        int ERROR_CODE = 3;

        void onNetworkUrl(int networkState, String url);

        void onPlaybackCode(int code);

        void onReadyChanged(boolean ready);
    }

    private VideoPlayerView playerView;
    private SmallVideoControllerView controllerView;
    private ImageView coverView;
    private ImageView playButton;

    private VideoEventListener videoListener;
    private VideoUri videoItem;
    private boolean ready = true;
    /**
     * When false, remote sources stream directly instead of through the proxy. Only setupVideo
     * reads it, so set it before that call.
     */
    private boolean cacheEnabled = true;

    public SmallVideoView(Context context) {
        this(context, null);
    }

    public SmallVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.S, this);
        playerView = findViewById(R.id.c2);
        controllerView = findViewById(R.id.k3);

        coverView = controllerView.getIvCover();
        playButton = controllerView.getVBitPlayButton();

        // call bind method with all wired up views
        bindViews(playerView, controllerView, coverView, playButton);
    }

    public final void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Any string not starting with "http" is treated as local and passed on unchanged. Remote
     * sources first register cache progress for the original URL and are then proxied unless
     * caching is off. A missing proxy leaves the parent without a video.
     */
    public void setupVideo(VideoUri videoUri, ThumbnailBinder binder, VideoEventListener listener) {

        if(videoUri!=null) {
            ready = false;
            videoListener = listener;
            // The controller reports its own player errors, so it needs the same listener.
            controllerView.setVideoListener(videoListener);

            videoItem = videoUri;

            // local url
            if(isLocalUrl(videoUri.getSourceUri().toString())) {
                super.setVideo(videoUri, binder);
                return;
            }

            // remote url
            controllerView.setOriginVideoUrl(videoItem.getSourceUri().toString());
            if(!cacheEnabled) {
                // proxy cache disabled
                super.setVideo(videoUri, binder);
                return;
            }

            HttpProxyCacheServer proxy = VideoCacheHolder.getInstance(getContext());
            Objects.toString(proxy);
            if(proxy!=null) {
                videoItem.getSourceUri().toString();
                String proxyUrl = proxy.getProxyUrl(videoItem.getSourceUri().toString());
                // Target URI and index are copied so thumbnails and position stay tied to the
                // original item while the parent streams the proxied URL.
                final VideoUri videoCacheItem = new VideoUri()
                        .setSourceUri(VideoUri.parse(proxyUrl))
                        .setTargetUri(videoItem.getTargetUri())
                        .setIndex(videoItem.getIndex());
                super.setVideo(videoCacheItem, binder);
            }
        }
    }

    @Override
    public final void setVideo(VideoUri videoUri, ThumbnailBinder binder) {
        setupVideo(videoUri, binder, null);
    }

    public void setLoop(boolean enabled) {
        // The controller reads this at STATE_ENDED to decide whether to resume.
        controllerView.setLoop(enabled);
    }

    public void setControllerBottomMargin(int bottomMargin) {
        controllerView.setControllerBottomMargin(bottomMargin);
    }

    public void showOverlay() {
        controllerView.showOverlay();
    }

    public void hideOverlay() {
        controllerView.hideOverlay();
    }

    public int setSettingsClickListener(OnClickListener listener) {
        return controllerView.setSettingsClickListener(listener);
    }

   /**
    * The loader is shown before the availability check. If the check fails, only
    * reportNetworkState runs, and the listener is expected to call startPlayback; without one,
    * playback starts at once.
    */
   @Override
    public void play() {
        //hide play button
        playButton.setVisibility(GONE);
        //show loading
        ready = false;

        if (controllerView != null) {
            controllerView.showLoading();
        }

        if (!isVideoAvailable()) {
            reportNetworkState();
            return;
        }

        playWithListeners();
    }

    private void playWithListeners() {
        super.play();

        // Expects the manager to hold a player once super.play has returned.
        SimpleExoPlayer exoPlayer = getPlayerManager().getPlayer();
        // in case, previous listeners are not removed
        exoPlayer.removeListener(playerListener);
        exoPlayer.addListener(playerListener);
    }

    /**
     * Skips isVideoAvailable; it only needs setupVideo to have stored a video.
     */
    public void startPlayback() {
        if (videoItem == null) {
            System.err.println("Bichlegch is null");
            return;
        }

        playWithListeners();
    }

    public void resetControls() {
        // Returns the controller to its idle look without touching playback.
        if (controllerView != null) {
            controllerView.hide();
        }
    }

    /**
     * Release all call backs and threads
     */
    @Override
    public void release() {
        super.release();
        // Controller teardown runs after the parent releases, which unregisters cache progress
        // updates.
        controllerView.onHidden();
        ready = true;
    }

    @Override
    public void onClick(View v) {
        // Clicks on anything but the play button are ignored here, and the play button goes
        // through the availability check in play.
        if (v.equals(playButton)) {
            play();
        }
    }

    /**
     * For example, an active Wi-Fi connection with background data allowed yields WIFI_NETWORK
     * (2).
     */
    private int getNetworkType(Context context) {
        if (context == null) return VideoEventListener.NO_NETWORK;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null && cm.getBackgroundDataSetting()) {
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return VideoEventListener.WIFI_NETWORK;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                return VideoEventListener.MOBILE_NETWORK;
            }
        }
        return VideoEventListener.NO_NETWORK;
    }

    private boolean isLocalUrl(String url) {

        if (url == null) return true;

        // Schemes other than file and content also count as local, and isVideoAvailable then
        // returns false for them.
        return !url.startsWith("http");
    }

    private boolean isVideoAvailable() {
        if (videoItem == null) {
            System.err.println("video is null");
            return false;
        }

        String url = videoItem.getSourceUri().toString();

        if (isLocalUrl(url)) {
            if (url.startsWith("file")) {
                File file = new File(url.replace("file://", ""));
                return file.exists();
            }

            if (url.startsWith("content")) {
                ContentResolver cr = getContext().getContentResolver();
                try {
                    // A missing entry throws FileNotFoundException and reports false. A failure
                    // while closing still counts as available.
                    ParcelFileDescriptor pfd = cr.openFileDescriptor(videoItem.getSourceUri(), "r");
                    if (pfd != null) {
                        pfd.close();
                    }
                    return true;
                } catch (FileNotFoundException e) {
                    return false;
                } catch (IOException e) {
                    return true;
                }
            }
            return false;
        }
        // A remote source counts as available only when the proxy has cached its original URL.
        HttpProxyCacheServer proxy = VideoCacheHolder.getInstance(getContext());
        String cachedUrl = videoItem.getSourceUri().toString();

        return proxy != null && proxy.isCached(cachedUrl);

    }

    public void reportNetworkState() {
        if (videoItem == null) {
            System.err.println("video is null or binder is null");
            return;
        }
        int networkType = getNetworkType(getContext());

        if (videoListener != null) {
            videoListener.onNetworkUrl(networkType, videoItem.getSourceUri().toString());
        } else {
            // With no listener to ask, the video streams at once.
            startPlayback();
        }
    }

    /**
     * Called on every state change, so the listener may get the same value twice. It reports true
     * only for STATE_READY with playWhenReady set.
     */
    private Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            boolean isReady = playbackState == Player.STATE_READY && playWhenReady;
            if (videoListener != null) {
                videoListener.onReadyChanged(isReady);
            }
        }
    };
}
