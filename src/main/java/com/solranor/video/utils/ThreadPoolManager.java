/*
 * Keeps one executor for the whole process, built when the class loads and handed out by
 * getExecutor. Its threads come from a factory that names each with a shared prefix and a running
 * number, and resets each one to non-daemon at normal priority.
 */
package com.solranor.video.utils;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理器
 */
public class ThreadPoolManager {

    /**
     * The work queue has no bound, so it never fills and the pool never starts threads past its
     * single core thread. Queued tasks therefore run one after another, in the order they were
     * submitted.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 10,
            30, TimeUnit.SECONDS, new LinkedBlockingDeque<>(),
            new NamedThreadFactory("ThreadPoolManager"));

    private ThreadPoolManager() {}

    public static ThreadPoolExecutor getExecutor() {
        return EXECUTOR;
    }

    private static class NamedThreadFactory implements ThreadFactory {
        final AtomicInteger counter = new AtomicInteger(1);
        final String namePrefix;

        NamedThreadFactory(String name) {
            this.namePrefix = name + "-";
        }

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            // Numbering starts at 1, giving ThreadPoolManager-1, ThreadPoolManager-2 and so on;
            // the atomic counter keeps names distinct if threads are created at the same time.
            Thread thread = new Thread(runnable, namePrefix + counter.getAndIncrement());
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }
}
