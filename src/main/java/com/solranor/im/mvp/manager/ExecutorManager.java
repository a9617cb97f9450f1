/*
 * Holds one process-wide pool of ten worker threads, reached through the static getter; the
 * private constructor keeps the class from being instantiated. Threads come from a nested factory
 * that names each one with a fixed prefix plus a running number.
 */
package com.solranor.im.mvp.manager;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorManager {

    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * Starts at 1 and is shared by every thread this factory makes, so names run prefix-1,
         * prefix-2 and so on without repeats even when threads are created concurrently.
         */
        final AtomicInteger threadCounter = new AtomicInteger(1);
        final String namePrefix;

        NamedThreadFactory(String name) {
            namePrefix = name + "-";
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r, namePrefix + threadCounter.getAndIncrement());
            if (thread.isDaemon()) {
                thread.setDaemon(true);
            }
            // A new Thread takes its priority from the thread that creates it; this resets pool
            // threads to normal priority whatever that creator's priority was.
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }

    /**
     * Core size equals the maximum of 10 and the work queue is unbounded.
     */
    private static final ThreadPoolExecutor executor =
            new ThreadPoolExecutor( 10,
                    10,
                    30,
                    TimeUnit.SECONDS,
                    new LinkedBlockingDeque<>(),
                    new NamedThreadFactory("ThreadPoolManager"));

    public static ThreadPoolExecutor getExecutor() {
        return executor;
    }

    private ExecutorManager() {
    }
}
