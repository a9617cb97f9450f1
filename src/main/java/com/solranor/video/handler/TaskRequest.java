/*
 * Describes one processing job: its source Uri, optional compress options, a task id, and the
 * factory that turns the final Uri into a Destination. Instances come only from
 * Builder.toDestination. The listener is attached later by execute, which hands the request to
 * VideoTaskManager's executor and returns a Future for the Destination.
 */
package com.solranor.video.handler;

import android.net.Uri;

import com.solranor.video.handler.dest.DestinationFactory;
import com.solranor.video.videocompress.CompressOptions;

import java.util.concurrent.Future;

/**
 * This class holds all the options for video processing.
 */
public class TaskRequest<Destination> {

    private final int taskId;
    private final Uri uri;
    private final CompressOptions compressOptions;
    private final DestinationFactory<Destination> destinationBuilder;
    /**
     * Null until execute is called. The background task reads it through getListener to choose
     * engines and to wrap it for main-thread delivery.
     */
    private ExportListener<Destination> listener;


    public DestinationFactory<Destination> getDestinationBuilder() {
        return destinationBuilder;
    }

    public Uri getUri() {
        return uri;
    }

    public ExportListener<Destination> getListener() {
        return listener;
    }


    public CompressOptions getCompressOptions() {
        return compressOptions;
    }

    public int getTaskId() {
        return taskId;
    }

    /**
     * 开启加工任务
     */
    public Future<Destination> execute(ExportListener<Destination> listener) {
        // Stored before submitting, because the background task reads it. Calling execute again on
        // the same request replaces it and submits another run.
        this.listener = listener;
        return VideoTaskManager.getInstance().submit2(this);
    }


    private TaskRequest(Uri uri,
                        CompressOptions compressOptions,
                        int taskId,
                        DestinationFactory<Destination> destinationBuilder) {
        this.taskId = taskId;
        this.uri = uri;
        this.compressOptions = compressOptions;
        this.destinationBuilder = destinationBuilder;
    }

    /**
     * Builder for {@link TaskRequest} objects.
     */
    public static class Builder {

        private final Uri uri;
        /**
         * When not set, taskId defaults to 0 and compressOptions to null. A null compressOptions
         * means VideoTaskManager adds no TranscodeEngine.
         */
        private int taskId;
        private CompressOptions compressOptions;

        /**
         * Package-private, so callers obtain a builder through VideoTaskManager.requestBuilder.
         */
        Builder(Uri source) {
            uri = source;
        }

        /**
         * A null source is rejected here at build time. A null destinationBuilder passes this
         * point and only fails later inside the running task.
         */
        private <Destination> TaskRequest<Destination> buildRequest(DestinationFactory<Destination> destinationBuilder) {
            if (uri == null) {
                throw new IllegalArgumentException("source can not be null");
            }
            return new TaskRequest<Destination>(uri, compressOptions, taskId, destinationBuilder);
        }

        /**
         * Builds the request with the given destination builder.
         *
         * @param destinationBuilder destination builder
         * @return the built request
         */
        public <Destination> TaskRequest<Destination> toDestination(DestinationFactory<Destination> destinationBuilder) {
            return buildRequest(destinationBuilder);
        }


        /**
         * compress options for video
         *
         * @param compressOptions compress options
         */
        public Builder setCompressOptions(CompressOptions compressOptions) {
            this.compressOptions = compressOptions;
            return this;
        }

        /**
         * @param taskId 任务编号
         */
        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }
    }
}
