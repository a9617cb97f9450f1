package com.solranor.video.handler.engine;

import android.net.Uri;

import com.solranor.video.handler.TaskRequest;

import java.io.File;

/**
 * One step of a video task: it turns the previous step's video into a new file.
 */
public interface Engine {

    /**
     * @return this step's share of the task's progress, relative to the other steps'
     */
    int getPriority();

    File process(Uri source, TaskRequest request, ProgressListener listener) throws Exception;

    interface ProgressListener {
        /**
         * @param value 0.0~1.0 of this step
         */
        void onProgress(double value);
    }
}
