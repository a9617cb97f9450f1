package com.solranor.video.record;

import android.graphics.Point;
import android.net.Uri;

import com.solranor.video.record.GpuImagePlus.GpuExpandRecordView;
import com.solranor.video.utils.VideoUri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the camera view into clips: each start or resume begins a clip file, each pause (or abort) ends it; finish
 * (or stop, once the time limit is used up) hands the clips to the ClipListener with the time limit, once. States, the
 * controller's mode (ready, recording, idle once the limit is reached) and the progress in percent of the limit
 * go to the RecordStateListener.
 */
public class GpuVideoRecorder implements Recorder {
    /** The view's filter configurations; the first is no filter. */
    private static final String[] FILTERS = {""};
    /** The controller's modes (GpuRecorderController.MODE_*). */
    private static final int MODE_IDLE = 0;
    private static final int MODE_READY = 1;
    private static final int MODE_RECORDING = 2;
    private static final long PROGRESS_INTERVAL = 100;

    private final GpuExpandRecordView view;
    private final List<VideoUri> clips = new ArrayList<>();
    private ClipListener clipListener;
    private RecordStateListener stateListener;
    private int maxRecordTime;
    private File currentClip;
    private boolean recording;
    private boolean paused;
    /** The clips went to the ClipListener; the next hand-on waits for a new clip. */
    private boolean handedOver;
    /** Clips ended that the recorder has not written yet, and whether the clips go on once it has. */
    private int writing;
    private boolean handOverAsked;
    private long clipStart;
    private int elapsed;
    private int orientation = ORIENTATION_0;
    private final Runnable progressTick = this::tick;

    public GpuVideoRecorder(GpuExpandRecordView view) {
        this.view = view;
    }

    public void setMaxRecordTime(int maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
    }

    @Override
    public void setClipListener(ClipListener clipListener) {
        this.clipListener = clipListener;
    }

    @Override
    public void setStateListener(RecordStateListener recordStateListener) {
        this.stateListener = recordStateListener;
        // the controller stays hidden until a state comes: the recorder starts idle
        notifyState(RecordStateListener.STATE_IDLE);
    }

    private void notifyState(int state) {
        if (stateListener != null) {
            stateListener.setRecordState(state, !clips.isEmpty());
        }
    }

    private void notifyMode(int mode) {
        if (stateListener != null) {
            stateListener.setMode(mode);
        }
    }

    /**
     * While recording: reports the progress; at the time limit the clip ends and the controller goes idle.
     */
    private void tick() {
        if (!recording) {
            return;
        }
        int time = getElapsedTime();
        if (stateListener != null && maxRecordTime > 0) {
            stateListener.updateProgress(Math.min(100, time * 100 / maxRecordTime));
        }
        if (maxRecordTime > 0 && time >= maxRecordTime) {
            endClip();
            notifyMode(MODE_IDLE);
        } else {
            view.postDelayed(progressTick, PROGRESS_INTERVAL);
        }
    }

    @Override
    public void start() {
        if (recording) {
            return;
        }
        File clip = new File(RecordConfig.getVideoCacheDir(), "clip_" + System.currentTimeMillis() + ".mp4");
        // the recorder answers on its GL thread: the views change on the main one
        view.startRecording(clip.getAbsolutePath(), success -> view.post(() -> {
            if (success) {
                currentClip = clip;
                handedOver = false;
                recording = true;
                paused = false;
                clipStart = System.currentTimeMillis();
                notifyState(RecordStateListener.STATE_RECORDING);
                notifyMode(MODE_RECORDING);
                view.postDelayed(progressTick, PROGRESS_INTERVAL);
            } else {
                notifyState(RecordStateListener.STATE_UNAVAILABLE);
            }
        }));
    }

    @Override
    public boolean startWithOrientation(int orientation) {
        this.orientation = orientation;
        start();
        return true;
    }

    /**
     * Ends the clip being recorded; it joins the list once the recorder has written it.
     */
    private void endClip() {
        if (!recording) {
            return;
        }
        recording = false;
        view.removeCallbacks(progressTick);
        File clip = currentClip;
        currentClip = null;
        elapsed += (int) (System.currentTimeMillis() - clipStart);
        writing++;
        view.endRecording(() -> view.post(() -> {
            writing--;
            if (clip.exists()) {
                clips.add(new VideoUri(Uri.fromFile(clip), null));
            }
            if (handOverAsked && writing == 0) {
                handOver();
            }
        }));
    }

    @Override
    public boolean pauseRecording() {
        if (!recording) {
            return false;
        }
        endClip();
        paused = true;
        notifyState(RecordStateListener.STATE_PAUSED);
        notifyMode(MODE_READY);
        return true;
    }

    @Override
    public void resumeRecording() {
        start();
    }

    @Override
    public boolean finish() {
        endClip();
        paused = false;
        notifyState(RecordStateListener.STATE_STOPPED);
        boolean handing = (writing > 0 || !clips.isEmpty()) && !handedOver;
        // the clips go on once the last one is written
        handOverAsked = true;
        if (writing == 0) {
            handOver();
        }
        return handing;
    }

    private void handOver() {
        handOverAsked = false;
        if (clips.isEmpty() || handedOver) {
            return;
        }
        handedOver = true;
        if (clipListener != null) {
            clipListener.onClipsUpdated(new ArrayList<>(clips), maxRecordTime);
        }
    }

    @Override
    public boolean abort() {
        // the clip so far is kept, as by a pause
        return pauseRecording();
    }

    /**
     * The controller stops once the time limit is used up: the clips so far are handed on, as by finish.
     */
    @Override
    public boolean stop() {
        return finish();
    }

    @Override
    public void reset() {
        for (VideoUri clip : clips) {
            String path = clip.getSourceUri().getPath();
            if (path != null) {
                //noinspection ResultOfMethodCallIgnored
                new File(path).delete();
            }
        }
        clips.clear();
        handedOver = false;
        handOverAsked = false;
        elapsed = 0;
        recording = false;
        paused = false;
        notifyState(RecordStateListener.STATE_IDLE);
        notifyMode(MODE_READY);
    }

    @Override
    public void release() {
        endClip();
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public int getElapsedTime() {
        return elapsed + (recording ? (int) (System.currentTimeMillis() - clipStart) : 0);
    }

    @Override
    public int getFilterCount() {
        return FILTERS.length;
    }

    @Override
    public void setFilter(int type) {
        view.setFilterWithConfig(FILTERS[type]);
    }

    /**
     * The camera view has no zoom control.
     */
    @Override
    public void zoom(ZoomDirection value) {
    }

    /**
     * The camera view has no focus control.
     */
    @Override
    public void focus(Point point) {
    }
}
