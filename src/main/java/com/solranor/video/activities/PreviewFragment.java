/*
 * Shows a PreviewAndCombineVideoView for a list of recorded segments and, once the view reports a
 * finished combine, returns the output video and cover image paths to the hosting activity as an
 * OK result. Both output paths are built once in onCreateView from a per-second timestamp. They go
 * in the first segment's directory when that segment is a file URI, and in the record cache
 * directory otherwise. setSegments and setMaxTime must be called before the view is created. The
 * lifecycle callbacks drive the view's player manager, and a failed combine pops this fragment off
 * the back stack.
 */
package com.solranor.video.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.video.record.RecordConfig;
import com.solranor.video.utils.VideoUri;
import com.solranor.video.views.PreviewAndCombineVideoView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PreviewFragment extends KeyAwareFragment implements
    PreviewAndCombineVideoView.UploadListener {

    private long maxTime;
    private String videoPath;
    private String imagePath;
    private String timestamp;
    private List<VideoUri> segments;
    private PreviewAndCombineVideoView previewView;


    /**
     * Builds the directory plus "/VID_C<timestamp>.mp4" or "/PIC_C<timestamp>.jpg" and creates the
     * directory if needed; timestamp must already be set, so this runs only after onCreateView
     * formats it.
     */
    private String buildOutputPath(boolean forVideo) {
        String path = getBasePath();
        if (TextUtils.isEmpty(path)) {
            path = RecordConfig.getVideoCacheDir();
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        path += forVideo ? "/VID_C" + timestamp + ".mp4" : "/PIC_C" + timestamp + ".jpg";
        return path;
    }

    @Override
    public void onFailed() {
        if (this.getActivity() == null) {
            return;
        }
        // Popping the back stack returns to whatever fragment was replaced when this preview was
        // added.
        this.getActivity().getSupportFragmentManager()
            .popBackStack();
    }


    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (previewView != null) {
                previewView.onBackPressed();
            }
        }
        // Back is forwarded to the preview view but still reported as unhandled, so the host keeps
        // its own back handling.
        return super.handleKeyDown(keyCode, keyEvent);
    }

    /**
     * Only a file-scheme URI with a slash at index 2 or later yields a directory: "/a/b.mp4" has
     * its last slash at 2 and gives "/a", while "/b.mp4" has it at 0 and gives null, which sends
     * output to the cache directory.
     */
    public String getBasePath() {
        if(segments == null || segments.isEmpty() || segments.get(0).getSourceUri() == null) {
            return null;
        }
        if(!TextUtils.equals(ContentResolver.SCHEME_FILE, segments.get(0).getSourceUri().getScheme())) {
            return null;
        }
        String path = segments.get(0).getSourceUri().getPath();
        if(path == null) {
            return null;
        }
        if(!path.contains(new String(new char[]{'/'}))) {
            return null;
        }
        int lastIndex = path.lastIndexOf('/');
        if(lastIndex >= 2) {
            return path.substring(0, lastIndex);
        }
        return null;
    }

    public void setMaxTime(int maxTime){
        this.maxTime = maxTime;
    }

    public void setSegments(List<VideoUri> segments){
        this.segments = segments;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {

        // Locale.US keeps the digits ASCII whatever the device locale; two previews opened within
        // the same second get the same file names.
        DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        timestamp = df.format(new Date());
        videoPath = buildOutputPath(true);
        imagePath = buildOutputPath(false);
        if (TextUtils.isEmpty(imagePath) || TextUtils
            .isEmpty(videoPath)) {
            if(this.getActivity() == null) {
                return null;
            }
            this.getActivity().finish();
            return null;
        }
        previewView = new PreviewAndCombineVideoView(getActivity());
        previewView.setUploadListener(this);
        // With no segments, null is returned, so nothing is shown even though the view was built.
        if (segments == null || segments.isEmpty()) {
            return null;
        }
        previewView.setVideos(segments, null);
        previewView.setCapturePath(imagePath);
        previewView.setVideoPath(videoPath);
        previewView.setBackgroundColor(Color.BLACK);
        return previewView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previewView.getPlayerManager().release();
    }

    @Override
    public void onPause() {
        super.onPause();
        previewView.getPlayerManager().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause only pauses, so the player is reattached before playing on each resume.
        previewView.getPlayerManager().attachPlayer();
        previewView.getPlayerManager().play();
    }

    @Override
    public void onCombined(long time, long size, int width, int height) {
        if(this.getActivity() == null) {
            return;
        }
        Intent videoFilePathIntent = new Intent();
        videoFilePathIntent.putExtra("VIDEO_LOCAL_PATH", videoPath);
        videoFilePathIntent.putExtra("IMAGE_LOCAL_PATH", imagePath);
        // A zero duration from the combine falls back to the maximum time handed over by the
        // recorder.
        videoFilePathIntent.putExtra("VIDEO_TIME",
            time == 0 ? maxTime : time);
        videoFilePathIntent.putExtra("VIDEO_SIZE", size);
        videoFilePathIntent.putExtra("IMAGE_WIDTH", width);
        videoFilePathIntent.putExtra("IMAGE_HEIGHT", height);

        // The caller reads the paths, duration, size and dimensions from these extras.
        this.getActivity().setResult(Activity.RESULT_OK, videoFilePathIntent);
        this.getActivity().finish();
    }

}
