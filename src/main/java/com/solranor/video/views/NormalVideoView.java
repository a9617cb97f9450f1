/*
 * Shows one video with a small controller and starts playback in two steps through the host. A tap
 * on the play button hides it and reports the network type and video path to the
 * VideoEventListener, without playing. The host then calls downloadVideo, which fetches the video
 * through VideoDownloader. On result code 0 it runs the base class playback through the shared
 * player manager, and any other result code goes back to the listener as a playback code.
 */
package com.solranor.video.views;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.solranor.video.R;
import com.solranor.video.core.VideoDownloader;
import com.solranor.video.utils.VideoUri;
import com.solranor.video.viewparents.VideoPlayerView;
import com.solranor.video.viewparents.VideoView;

import java.io.File;

public class NormalVideoView extends VideoView{

    /**
     * These fields hold the same views that the constructor passes to bindViews in the base class,
     * kept here for direct access.
     */
    private VideoPlayerView player;
    private SmallVideoControllerView controllerView;//自定义 控制播放控件类
    private ImageView coverView;
    private ImageView playButton;

    /**
     * Set only through setVideoWithCallback; each call replaces it, and setVideo clears it to
     * null.
     */
    private SmallVideoView.VideoEventListener callback;
    private AsyncTask<File[], Integer, Boolean> checkTask;

    private VideoUri video2;

    public NormalVideoView(Context context) {
        this(context, null);
    }

    public NormalVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //加载布局
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_view, this);

        //初始化 播放器
        player = findViewById(R.id.pv_exo);

        //初始化 播放控制布局
        controllerView = findViewById(R.id.vcv_normal);

        // The cover and the play button belong to the controller view, so the layout must contain
        // vcv_normal, or these calls fail.
        coverView = controllerView.getIvCover();
        playButton = controllerView.getVBitPlayButton();

        //绑定 布局
        bindViews(player, controllerView, coverView, playButton);
    }

    /**
     * 上报网络状态
     */
    public void reportNetworkState() {
        VideoUri video = getVideo();
        if (video == null) {
            System.err.println("video is null or binder is null");
            return;
        }

        int networkType = getNetworkType(getContext());
        // The listener receives 0 for no usable network, 1 for mobile and 2 for Wi-Fi, together
        // with the video path; nothing is played here.
        if (callback != null) callback.onNetworkUrl(networkType, video.getPath());
    }

    public void downloadVideo() {

        VideoUri video = getVideo();
        if (video == null) {
            System.err.println("Video is null");
            return;
        }

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all three
        // permissions are granted. For example, one denial gives -1 and the download is refused.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.INTERNET)
                + ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            System.err.println("Permission Denied: " + Manifest.permission.INTERNET
                    + " or " + Manifest.permission.READ_EXTERNAL_STORAGE
                    + " or " + Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }


        new VideoDownloader(getContext()).download(video.getPath(), new VideoDownloader.DownloadCallback() {
            @Override
            public void onComplete(int resultCode, String filePath) {
                // Any result code other than 0 is a failure: it is forwarded to the listener and
                // playback does not start.
                if (resultCode != 0) {
                    if (callback != null) callback.onPlaybackCode(resultCode);
                    return;
                }
                startBasePlayback();
            }
        });
    }

    public void resetController() {
        if (controllerView != null) {
            controllerView.hide();
        }
    }

    /**
     * Calls VideoView.startPlayback directly, skipping this class's override, which would only
     * report the network state again.
     */
    private void startBasePlayback() {
        super.startPlayback();
    }

    public int registerClickListener(View.OnClickListener listener) {
        return controllerView.setSettingsClickListener(listener);
    }

    /**
     * Only the play button starts the flow; clicks on the cover view are ignored, unlike in the
     * base class.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(playButton)) {
            startPlayback();
        }
    }

    /**
     * This override never plays: it leaves playback to downloadVideo, which the host calls after
     * the network report.
     */
    @Override
    public void startPlayback() {
        playButton.setVisibility(GONE);
        reportNetworkState();
    }

    /**
     * Routes through setVideoWithCallback with a null callback, so any earlier VideoEventListener
     * is dropped.
     */
    @Override
    public final void setVideo(VideoUri video, OnBindListener bindListener) {
        setVideoWithCallback(video, bindListener, null);
    }

    /**
     * 设置 播放信息
     */
    public void setVideoWithCallback(VideoUri video, OnBindListener bindListener, SmallVideoView.VideoEventListener callback) {
        // A null video returns early, before the callback is replaced, so the previous video and
        // callback stay in place.
        if (video == null) {
            return;
        }
        this.callback = callback;
        super.setVideo(video, bindListener);
    }

    private boolean isHttpUrl(String videoPath) {
        return videoPath != null && videoPath.startsWith("http");
    }



    /**
     * 获取网络状态
     * @param context 上下文
     */
    private int getNetworkType(Context context) {
        // The result stays 0 when the context is null, when there is no active network, when
        // background data is turned off, or when the network is neither Wi-Fi nor mobile.
        int networkType = 0;
        if (context == null) return networkType;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && connectivityManager.getBackgroundDataSetting()) {

            int type = networkInfo.getType();

            if (type == ConnectivityManager.TYPE_WIFI) {//wifi
                networkType = 2;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {//手机网络
                networkType = 1;
            }

        }
        return networkType;
    }

    /**
     * Here LayoutParams resolves to FrameLayout.LayoutParams through inheritance, so the cast
     * needs the controller's params to be of that type. Setting them again makes the new margin
     * take effect on the next layout.
     */
    public void setControllerBottomMargin(int margin) {
        LayoutParams layoutParams = (LayoutParams) controllerView.getLayoutParams();
        layoutParams.bottomMargin = margin;
        controllerView.setLayoutParams(layoutParams);
    }

}
