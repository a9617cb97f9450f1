/*
 * Queued task that sends a StickerGroupListAction and leaves completion to FetchGroupsCallback,
 * which calls enqueue() on this task.
 */
package com.solranor.tasks;

import com.solranor.im.actions.StickerGroupListAction;
import com.solranor.im.manager.RunnableQueue;

class FetchGroupsTask extends RunnableQueue.QueuedTask {

    final StartupTasks startupTasks;

    FetchGroupsTask(final StartupTasks startupTasks) {
        this.startupTasks = startupTasks;
    }

    @Override
    protected boolean isFinished() {
        return true;
    }

    @Override
    public void run() {
        new StickerGroupListAction().prepare(new FetchGroupsCallback(this)).send();
    }

}
