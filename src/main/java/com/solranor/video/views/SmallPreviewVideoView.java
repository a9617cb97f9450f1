/*
 * Plays one video in a frame that stacks a full-size player surface under a cover image, with no
 * controller overlay. setupVideo (or setVideo) must run first. It stores the video, binder and
 * listener, then gives the parent either the source as given or, for http sources, the proxy
 * cache's local URL. play starts only when the file, content entry or cached copy is present;
 * otherwise it just reports the network type to the listener. playVideo and downloadThenPlay skip
 * that check. The view registers itself as a player listener so it can hide the cover when ready,
 * loop at the end and forward errors.
 */
package com.solranor.video.views;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.solranor.video.utils.UrlChecker;
import com.solranor.video.utils.VideoCacheHolder;
import com.solranor.video.utils.VideoUri;
import com.solranor.video.viewparents.BaseVideoView;
import com.solranor.video.viewparents.VideoPlayerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SmallPreviewVideoView extends BaseVideoView implements Player.EventListener {

    private VideoPlayerView playerView;
    private ImageView coverView;

    private VideoUri videoItem;
    /**
     * Gets network reports from play, and status codes from downloadThenPlay and player errors. It
     * may stay null, and then those events are dropped.
     */
    private SmallVideoView.VideoEventListener videoListener;
    /**
     * Kept for refreshCover, which draws the current video's thumbnail into coverView.
     */
    private ThumbnailBinder bindListener;
    private VideoEndListener videoEndListener;

    private ProgressBar progressBar;

    private boolean ended = false;
    /**
     * When true, the default, reaching the end seeks to 0 and resumes. When false the player stays
     * stopped at the end.
     */
    private boolean autoRepeat = true;


    public SmallPreviewVideoView(Context context) {
        this(context, null);
    }

    public SmallPreviewVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallPreviewVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);



        // player view
        playerView = new VideoPlayerView(getContext());
        FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerView.setLayoutParams(playerParams);


        // cover view
        coverView = new ImageView(getContext());
        // The player fills the frame, while the cover spans the width at its natural aspect ratio
        // and is centred vertically.
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        coverParams.gravity = Gravity.CENTER_VERTICAL;
        coverView.setLayoutParams(coverParams);
        coverView.setAdjustViewBounds(true);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // add subviews
        addView(playerView);
        // The cover is added after the player, so it sits on top and hides the surface until
        // onPlayerStateChanged sees STATE_READY.
        addView(coverView);

        // call bind method with all wired up views
        bindViews(playerView, null, null, null);
    }

    public final void setAutoRepeat(boolean autoRepeat) {
        this.autoRepeat = autoRepeat;
    }

    public final void setScaleType(int scaleType) {
        // Calls made before playerView is assigned are ignored.
        if(playerView!=null) {
            playerView.setScaleType(scaleType);
        }
    }

    public final void setVideoEndListener(VideoEndListener listener) {
        videoEndListener = listener;
    }

   /**
    * A null videoUri leaves all state unchanged. Sources whose string does not start with "http"
    * go to the parent unchanged. If the proxy holder returns null, the fields are updated but the
    * parent is given no video.
    */
   public void setupVideo(VideoUri videoUri, ThumbnailBinder binder, SmallVideoView.VideoEventListener listener) {

        if(videoUri!=null) {
            bindListener = binder;
            videoListener = listener;
            videoItem = videoUri;

            if(!isHttpUrl(videoUri.getSourceUri().toString())) {
                super.setVideo(videoUri, binder);
                return;
            }

            HttpProxyCacheServer proxy = VideoCacheHolder.getInstance(getContext());
            if(proxy!=null) {
                String proxyUrl = proxy.getProxyUrl(videoItem.getSourceUri().toString());
                // videoItem keeps the original URL, which isVideoAvailable and reportNetworkState
                // read. Only the parent sees this proxied copy, with target URI and index carried
                // over.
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
        // Routing through setupVideo with a null listener keeps the proxy rewrite for callers of
        // the parent API.
        setupVideo(videoUri, binder, null);
    }

    /**
     * Returns WIFI_NETWORK or MOBILE_NETWORK from the active network's type. It returns 0 when
     * there is no context, no active network, background data is off, or the type is any other
     * kind.
     */
    private int getNetworkType(Context context){
        if(context == null)
            return 0;

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if(info != null && cm.getBackgroundDataSetting()){
            int type = info.getType();
            if(type == ConnectivityManager.TYPE_WIFI)
                return SmallVideoView.VideoEventListener.WIFI_NETWORK;
            else if(type == ConnectivityManager.TYPE_MOBILE)
                return SmallVideoView.VideoEventListener.MOBILE_NETWORK;
        }
        return 0;
    }

    private boolean isHttpUrl(String url) {
        if(url==null) return false;
        return url.startsWith("http");
    }

    /**
     * file URLs are checked on disk and content URLs by opening a read descriptor. Other non-http
     * schemes give false. http URLs need a copy of the original URL in the proxy cache.
     */
    private boolean isVideoAvailable() {

        if(videoItem==null) {
            System.err.println("video is null");
            return false;
        }

        String url = videoItem.getSourceUri().toString();

        if(!isHttpUrl(url)) {
            if(url.startsWith("file")) {
                File file = new File(url.replace("file://", ""));
                return file.exists();
            }

            if(url.startsWith("content")) {
                ContentResolver cr = getContext().getContentResolver();
                try {
                    // Only whether it opens matters: the descriptor is closed at once and a close
                    // failure is ignored.
                    ParcelFileDescriptor pfd = cr.openFileDescriptor(videoItem.getSourceUri(), "r");
                    if(pfd!=null) {
                        try {
                            pfd.close();
                        } catch (IOException ignored) {
                        }
                    }
                    return true;
                } catch (FileNotFoundException e) {
                    return false;
                }
            }
            return false;
        }
        HttpProxyCacheServer proxy = VideoCacheHolder.getInstance(getContext());
        return proxy!=null && proxy.isCached(videoItem.getSourceUri().toString());
    }

    /**
     * Creates the spinner on first use, centred and above the other children, and reuses it
     * afterwards. hideProgress only sets it to GONE and never removes it.
     */
    private void showProgress() {
        if(progressBar==null) {
            progressBar = new ProgressBar(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            addView(progressBar, params);
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Adds this view to whatever player the shared manager holds at that moment. With no player,
     * no state events arrive, so the cover stays up and no looping happens.
     */
    private void attachPlayerListener() {
        SimpleExoPlayer p = getPlayerManager().getPlayer();
        if(p!=null) {
            p.addListener(this);
        }
    }

    /**
     * Gives the listener the network type and the original URL. With no listener nothing else
     * happens and playback does not start.
     */
    private void reportNetworkState() {
        if (videoItem == null) {
            System.err.println("video is null or binder is null");
            return;
        }
        int networkType = getNetworkType(getContext());

        if (videoListener != null) {
            videoListener.onNetworkUrl(networkType, videoItem.getSourceUri().toString());
        }
    }

    private void hideProgress() {
        View progress = progressBar;
        if(progress!=null) {
            progress.setVisibility(View.GONE);
        }
    }

    public void downloadThenPlay() {
        // The video is read once so the URL checked and played belongs to the video set at call
        // time.
        final VideoUri test = videoItem;
        if (test == null) {
            System.err.println("Bichlegch is null");
            return;
        }

        // Each check returns 0 when granted and -1 when denied, so any nonzero sum means at least
        // one permission is missing.
        int permission = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.INTERNET)
                + ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != 0) {
            System.err.println("Permission Denied: " + android.Manifest.permission.INTERNET
                    + " or " + android.Manifest.permission.READ_EXTERNAL_STORAGE
                    + " or " + android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }

        UrlChecker urlChecker = new UrlChecker();
        // A nonzero status goes to the listener as a playback code. Status 0 starts playback
        // through playVideo, with no cache check.
        urlChecker.check(test.getSourceUri().toString(), new UrlChecker.ResultCallback() {

            @Override
            public void onResult(int statusCode, String message) {
                if (statusCode != 0) {
                    if (videoListener != null) {
                        videoListener.onPlaybackCode(statusCode);
                    }
                } else {
                    playVideo();
                }
            }
        });
    }

    /**
     * Starts the parent's playback and attaches the player listener without calling
     * isVideoAvailable.
     */
    public void playVideo() {
        super.play();
        attachPlayerListener();
    }

    @Override
    public void play() {
        // When the source is not present offline, playback begins only if something later calls
        // playVideo or downloadThenPlay.
        boolean vAvailable = isVideoAvailable();

        if (!vAvailable) {
           reportNetworkState();
           return;
        }

        super.play();
        attachPlayerListener();
    }

    @Override
    public void refreshCover() {
        // Uses the parent's current video, so for http sources the binder still gets the target
        // URI copied over in setupVideo. The cover is made visible again even without a binder.
        final VideoUri currentVideo = getVideo();
        if(currentVideo !=null && coverView!=null) {
            final ThumbnailBinder binder = bindListener;
            if(binder!=null) {
                binder.onBind(coverView, currentVideo.getTargetUri());
            }

            if(coverView.getVisibility()!= View.VISIBLE) {
                coverView.setVisibility(View.VISIBLE);
            }
        }
    }

    // Video endListener
    public interface VideoEndListener {
        /**
         * Called each time the player reaches STATE_ENDED, before any auto-repeat restart.
         */
        void onVideoEnded();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Every player error maps to ERROR_CODE, and the error's type is not inspected.
        if(videoListener !=null) {
            videoListener.onPlaybackCode(SmallVideoView.VideoEventListener.ERROR_CODE);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
       // On end the listener is told first. Then, with autoRepeat, the position returns to 0 and
       // playWhenReady is set so the video restarts.
       if(playbackState == Player.STATE_ENDED) {
            final VideoEndListener endListener = videoEndListener;
            if(endListener!=null) {
                endListener.onVideoEnded();
            }

            ended = true;
            // looping play
            SimpleExoPlayer player = getPlayerManager().getPlayer();
            if(player!=null && autoRepeat) {
                player.seekTo(0);
                player.setPlayWhenReady(true);
            }
        }
        else if(playbackState == Player.STATE_READY) {
            // The cover stays over the surface until playback is ready, then is removed from
            // layout.
            if(coverView.getVisibility()!=View.GONE) {
                coverView.setVisibility(View.GONE);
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
}
