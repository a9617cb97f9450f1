package com.solranor.video.handler.dest;

import android.net.Uri;

import com.solranor.video.handler.ExportListener;

/**
 * Makes a video task's result from the processed video.
 */
public interface DestinationFactory<Destination> {

    /**
     * @param uri the processed video (the source when no engine ran)
     * @param listener the task's listener; its primary files are where the result's own files go
     */
    Destination create(int taskId, Uri uri, ExportListener<Destination> listener) throws Exception;
}
