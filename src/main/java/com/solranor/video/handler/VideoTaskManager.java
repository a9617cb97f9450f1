/*
 * Runs each TaskRequest on a shared thread pool as a chain of engines and relays its callbacks to
 * the main thread. A request gets a TranscodeEngine if it has compress options, then a
 * FastStartEngine if its listener supplies secondary files. Each engine reads the previous
 * engine's output Uri, and that intermediate file is deleted once the next engine has produced its
 * own. Progress from all engines is folded into one scale weighted by engine priority. The final
 * Uri goes to the DestinationFactory, and failures are reported as errors, or as cancellation when
 * an InterruptedException sits in the cause chain.
 */
package com.solranor.video.handler;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.solranor.video.handler.dest.DestinationFactory;
import com.solranor.video.handler.engine.Engine;
import com.solranor.video.handler.engine.FastStartEngine;
import com.solranor.video.handler.engine.TranscodeEngine;
import com.solranor.video.utils.ThreadPoolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * This class runs video processing requests on a background executor and reports their
 * progress on the main thread.
 */
public class VideoTaskManager {

    private final Handler mainHandler;

    /**
     * Listener wrappers of the running tasks. They are added and removed from pool threads, while
     * cancelAll iterates over a copy.
     */
    private final Vector<MainThreadListener> tasks;

    /**
     * Holder idiom: class initialization creates INSTANCE once, on the first getInstance call,
     * without explicit locking.
     */
    private final static class InstanceHolder {
        private final static VideoTaskManager INSTANCE = new VideoTaskManager();
    }

    public static VideoTaskManager getInstance() {
        return VideoTaskManager.InstanceHolder.INSTANCE;
    }

    private VideoTaskManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        tasks = new Vector<>();
    }

    private List<Engine> buildEngines(TaskRequest request) {
        List<Engine> engines = new ArrayList<>();
        if (request.getCompressOptions() != null) {
            engines.add(new TranscodeEngine());
        }
        // The unwrapped listener is asked here. Only a non-empty array adds FastStartEngine, and
        // an AbstractFileCache subclass returns a default file unless an empty array was added
        // first.
        File[] secondaryFiles = request.getListener().getSecondaryFiles(request.getTaskId());
        if (secondaryFiles != null && secondaryFiles.length > 0) {
            engines.add(new FastStartEngine());
        }
        return engines;
    }

    private Uri runEngines(final TaskRequest request, List<Engine> engines, final MainThreadListener callback) throws Exception {
        Uri prevUri = request.getUri();
        // The sum of all engine priorities is the denominator for each engine's share of overall
        // progress.
        int priorities = 0;
        for (Engine engine : engines) {
            priorities += engine.getPriority();
        }
        File prevFile = null;
        double start = 0;
        for (final Engine engine : engines) {
            final int total = priorities;
            final File output = engine.process(prevUri, request, new Engine.ProgressListener() {
                // Each listener keeps its own offset, set by withOffset at creation, because the
                // outer start moves on after this engine. With priorities 3 and 1, the first
                // engine maps 0..1 to 0..0.75 and the second to 0.75..1, so the second engine's
                // 0.5 reports 0.875.
                private double start;

                private Engine.ProgressListener withOffset(double offset) {
                    start = offset;
                    return this;
                }

                @Override
                public void onProgress(double value) {
                    if (callback != null) {
                        callback.onProgress(request.getTaskId(), start + value * engine.getPriority() / total);
                    }
                }
            }.withOffset(start));
            // The previous engine's output is deleted only after this engine's process call
            // returns. The request's source is never deleted, since prevFile starts null.
            if (prevFile != null && prevFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                prevFile.delete();
            }
            // With no engines the loop never runs, and the request's own Uri is returned
            // unchanged.
            prevUri = Uri.fromFile(output);
            prevFile = output;
            // Advances the offset by this engine's share, e.g. to 0.75 after the first of engines
            // weighted 3 and 1. The double cast avoids integer division.
            start += engine.getPriority() / (double) priorities;
        }
        return prevUri;
    }

    /**
     * Entry point for creating video processing requests.
     */
    public static TaskRequest.Builder requestBuilder(Uri source) {
        return new TaskRequest.Builder(source);
    }

    /**
     * Detaches the given listener from every running task, but the tasks themselves keep running.
     * Iterating a copy lets tasks finish and remove themselves meanwhile.
     */
    public void cancelAll(ExportListener callback) {
        for (MainThreadListener listener : new ArrayList<>(tasks)) {
            listener.detach(callback);
        }
    }

    private Context context;

    /**
     * Throws until init has stored the application context.
     */
    public Context getContext() {
        if (context == null) {
            throw new RuntimeException("please call init first");
        }
        return context;
    }

    @SuppressWarnings("unchecked")
    <Destination> Future<Destination> submit2(final TaskRequest<Destination> request) {
        return ThreadPoolManager.getExecutor().submit(new Callable<Destination>() {
            @Override
            public Destination call() throws Exception {
                // Wraps the request's listener so its callbacks are posted to the main thread. The
                // wrapper is registered for cancelAll only while this call runs.
                MainThreadListener<Destination> listener = new MainThreadListener<>(request.getListener());
                VideoTaskManager.this.tasks.add(listener);
                try {
                    List<Engine> engines = buildEngines(request);
                    Uri uri = runEngines(request, engines, listener);
                    if (uri == null) {
                        uri = request.getUri();
                    }
                    DestinationFactory<Destination> builder = request.getDestinationBuilder();
                    // A missing factory surfaces here, inside the task, and is delivered to
                    // onError and through the Future.
                    if (builder == null) {
                        throw new NullPointerException("DestinationBuilder must be set");
                    }

                    // The factory receives the unwrapped listener, not the main-thread wrapper.
                    Destination destination = builder.create(request.getTaskId(), uri, request.getListener());
                    listener.onComplete(request.getTaskId(), destination);
                    return destination;
                } catch (Throwable e) {
                    // Walks the cause chain, stopping at a null or self-referencing cause, to find
                    // an InterruptedException anywhere. For example, an ExecutionException
                    // wrapping one counts as cancellation.
                    boolean isInterrupt = e instanceof InterruptedException;
                    Throwable finalThrowable = e;
                    while (!isInterrupt) {
                        if (finalThrowable.getCause() != null && !finalThrowable.getCause().equals(finalThrowable)) {
                            finalThrowable = finalThrowable.getCause();
                            if (finalThrowable instanceof InterruptedException) {
                                isInterrupt = true;
                            }
                        } else {
                            break;
                        }
                    }
                    if(!isInterrupt){
                        listener.onError(request.getTaskId(),e);
                        // Errors reach the listener and are rethrown, so the Future's get fails
                        // too. Cancellation instead completes the Future with null.
                        throw e;
                    }else{
                        listener.onCancel(request.getTaskId());
                        return null;
                    }
                }finally {
                    // Removal in finally runs on success, error and cancellation alike.
                    VideoTaskManager.this.tasks.remove(listener);
                }
            }
        });
    }

    /**
     * Initializes the manager with the application context.
     *
     * @param context Android {@link Context}
     */
    public void init(Context context) {
        // Storing the application context rather than the given one means the singleton holds no
        // Activity.
        this.context = context.getApplicationContext();
    }


    /**
     * Inner class, so it can post through the manager's mainHandler. Posted callbacks check
     * delegate when they run on the main thread, so detaching also drops callbacks already queued.
     * The file getters answer at once on the calling thread, with an empty array once detached.
     */
    private final class MainThreadListener<Destination> implements ExportListener<Destination> {

        private ExportListener<Destination> delegate;

        private MainThreadListener(ExportListener<Destination> delegate) {
            this.delegate = delegate;
        }


        /**
         * Identity comparison: only the exact instance passed to cancelAll is detached.
         */
        private void detach(ExportListener<Destination> listener) {
            if (this.delegate == listener) {
                this.delegate = null;
            }
        }


        @Override
        public void onProgress(final int taskId, final double currentProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.onProgress(taskId, currentProgress);
                    }
                }
            });
        }

        @Override
        public void onError(final int taskId, @NonNull final Throwable throwable) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.onError(taskId, throwable);
                    }
                }
            });
        }

        @Override
        public File[] getPrimaryFiles(int taskId) {
            if (delegate != null) {
                return delegate.getPrimaryFiles(taskId);
            }
            return new File[0];
        }

        @Override
        public void onCancel(final int taskId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.onCancel(taskId);
                    }
                }
            });
        }

        @Override
        public File[] getSecondaryFiles(int taskId) {
            if (delegate != null) {
                return delegate.getSecondaryFiles(taskId);
            }
            return new File[0];
        }

        @Override
        public void onComplete(final int taskId, final Destination data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.onComplete(taskId, data);
                    }
                }
            });
        }
    }
}
