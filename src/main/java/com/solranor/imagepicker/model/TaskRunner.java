package com.solranor.imagepicker.model;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One worker thread for the picker's slow work (loading the media store, thumbnails, copies), run
 * in order; start() before execute(), stop() lets queued work end first.
 */
public class TaskRunner {
    private HandlerThread thread;
    private Handler handler;

    public void start() {
        thread = new HandlerThread("picker-tasks");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void execute(Runnable task) {
        handler.post(task);
    }

    public void stop() {
        thread.quitSafely();
    }
}
