package com.solranor.video.handler;

import androidx.annotation.NonNull;

import java.io.File;

public interface ExportListener<Destination> {

    /**
     * Invoked periodically based on the processing adapter.
     *
     * @param currentProgress value from 0.0~1.0 representing percentage of processed video
     */
    void onProgress(int taskId,double currentProgress);

    /**
     * Invoked when an error occur while processing video.
     *
     * @param throwable specific throwable depending on the adapter.
     */
    void onError(int taskId, @NonNull Throwable throwable);

    /**
     * @return 中间产物，提供给视频处理过程使用
     */
    File[] getPrimaryFiles(int taskId);

    /**
     * Invoked when transcode canceled manually.
     */
    void onCancel(int taskId);

    /**
     * @return 输出文件，最后做一次优化后放到该目录下
     */
    File[] getSecondaryFiles(int taskId);

    /**
     * Invoked when transcode succeeded.
     */
    void onComplete(int taskId, Destination destination);
}
