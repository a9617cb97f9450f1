// A stand-in for the Aliyun OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served here):
// a running upload, which can be cancelled.
package com.alibaba.sdk.android.oss.internal;

public class OSSAsyncTask<T> {
    private volatile boolean completed;
    private volatile boolean canceled;
    private Thread thread;

    public void setThread(Thread thread) {
        this.thread = thread;
    }

    public void complete(T result) {
        completed = true;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
        if (thread != null) {
            thread.interrupt();
        }
    }
}
