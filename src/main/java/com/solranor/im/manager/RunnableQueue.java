/*
 * Runs QueuedTasks one at a time on the main looper. add places a task in pending, skipping
 * duplicates, and drain starts processing when the queue is not busy. That first message posts
 * EnabledEvent(true) and runs the head task. A message carrying the current task removes it and
 * runs the next one, and a task unfinished after run sends its own message. enqueue sends that
 * same message. When pending empties, EnabledEvent(false) is posted.
 */
package com.solranor.im.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solranor.im.events.EnabledEvent;

import java.util.ArrayList;
import java.util.List;

public class RunnableQueue {

    private Handler handler;
    private boolean busy = false;
    private List<QueuedTask> pending = new ArrayList<>();
    private QueuedTask current;

    static void postTask(RunnableQueue queue, QueuedTask task) {
        queue.sendTask(task);
    }

    private void sendTask(QueuedTask task) {
        if (task == null) return;
        Message message = Message.obtain();
        message.obj = task;
        handler.sendMessage(message);
    }

    public static RunnableQueue getInstance() {
        return RunnableQueueHolder.getInstance();
    }

    private boolean handleTask(Message message) {
        // Messages for any task other than the current one are dropped. With pending [A, B] and A
        // current, a message for B is ignored, while a message for A removes A and runs B.
        if (current != null && !current.equals(message.obj)) return false;
        // A null obj comes only from drain's empty message, since sendTask never sends null.
        if (message.obj == null) org.greenrobot.eventbus.EventBus.getDefault().post(new EnabledEvent(true));
        if (message.obj instanceof QueuedTask) pending.remove(message.obj);
        current = pending.isEmpty() ? null : pending.get(0);
        if (current != null) {
            busy = true;
            current.run();
            if (!current.isFinished()) sendTask(current);
        }
        busy = !pending.isEmpty();
        // Once pending is empty, busy turns false and listeners are told through
        // EnabledEvent(false).
        if (!busy) org.greenrobot.eventbus.EventBus.getDefault().post(new EnabledEvent(false));
        return false;
    }

    public static abstract class QueuedTask implements Runnable {

        protected abstract boolean isFinished();

        public final void enqueue() {
            RunnableQueue.postTask(getInstance(), this);
        }
    }

    public void add(QueuedTask task) {
        // Null tasks and tasks already waiting are ignored, so each task waits in pending at most
        // once.
        if (task == null || pending.contains(task)) return;
        pending.add(task);
    }

    public void clear() {
        pending.clear();
    }

    public boolean isBusy() {
        return busy;
    }

    public void drain() {
        // While busy, the queue is already advancing through task messages, so a second start is
        // skipped.
        if (busy) return;
        handler.sendEmptyMessage(0);
    }

    private RunnableQueue() {
        handler = new Handler(Looper.getMainLooper(), this::handleTask);
    }

    private static class RunnableQueueHolder {
        private static RunnableQueue INSTANCE = new RunnableQueue();
        static RunnableQueue getInstance() {
            return INSTANCE;
        }
    }
}
