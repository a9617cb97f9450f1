/*
 * Queues the work done after app start on the shared RunnableQueue and then drains it. That work
 * is a data sync with a progress dialog, push setup, sticker group sync, a location request,
 * opening BNEntryActivity for a held bundle, a contact upload, daily notification prompts and a
 * cache clear. runStartupTasks is the only public entry point: it adds the tasks in that order and
 * then calls drain(). Tasks whose isFinished returns true call enqueue() from a callback, event
 * handler or dialog result when their work ends. The three returning false never call enqueue().
 */
package com.solranor.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.bainuSdk.BNEntryActivity;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.ProgressTextDialog;
import com.solranor.im.events.RefreshEvent;
import com.solranor.im.events.ScaleEvent;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.BundleHolder;
import com.solranor.im.helper.PreferenceHelper;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.helper.PushMessageHandler;
import com.solranor.im.manager.RunnableQueue;
import com.solranor.im.services.PhoneContactUploader;
import com.solranor.im.utils.CacheManager;
import com.solranor.im.utils.NotificationHelper;
import com.solranor.im.utils.PermissionUtils;
import com.solranor.im.mvp.sync.SyncManager;
import com.solranor.push.PushChannelManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rebus.permissionutils.PermissionEnum;

public class StartupTasks {

    private int attempts = 0;
    private int maxAttempts = 5;

    /**
     * Runs a full SyncManager sync until one has completed. The data_sync_1 flag is only set when
     * a RefreshEvent arrives, so a sync that never finishes starts again on the next startup.
     */
    private void runDataSync() {
        RunnableQueue.getInstance().add(new RunnableQueue.QueuedTask() {

            // Created in run() only while still null, on the activity ZugaIM reports as current.
            private ProgressTextDialog progressDialog;

            // Shows the sync scale as a whole-number percentage, so 42.6 becomes "43%". Events
            // that arrive while no dialog exists are ignored.
            @Subscribe(threadMode = ThreadMode.MAIN)
            public void onEvent(ScaleEvent event) {
                float r = event.getScale();
                if (progressDialog != null) {
                    progressDialog.setMessage(String.format(Locale.US, "%.0f", r) + "%");
                }
            }

            // Handles sync completion in this order: store the flag so later startups skip the
            // sync, resume push handling, unregister so no further events reach this task, call
            // syncIfReady(), dismiss the dialog, then call enqueue().
            @Subscribe(threadMode = ThreadMode.MAIN)
            public void onEvent(RefreshEvent event) {
                PropertyStore.setFlag("data_sync_1", true);
                PushMessageHandler.getInstance().setPaused(false);
                EventBus.getDefault().unregister(this);
                PushMessageHandler.getInstance().syncIfReady();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                enqueue();
            }

            @Override
            protected boolean isFinished() {
                return true;
            }

            @Override
            public void run() {
                // Registration comes before startSync(), so events posted by the sync reach this
                // task. Push message handling stays paused until the RefreshEvent handler resumes
                // it.
                if (!PropertyStore.getBooleanFlag("data_sync_1")) {
                    EventBus.getDefault().register(this);
                    if (progressDialog == null) {
                        progressDialog = new ProgressTextDialog(ZugaIM.getInstance().getCurrent());
                        // Not cancelable, so only the RefreshEvent handler dismisses it.
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                    PushMessageHandler.getInstance().setPaused(true);
                    new SyncManager().startSync();
                } else {
                    enqueue();
                }
            }

        });
    }

    /**
     * Calls initPushIfNeeded() every time, but PushChannelManager.initialize2 only when a current
     * activity exists to pass in.
     */
    private void initPush() {
        RunnableQueue.getInstance().add(new RunnableQueue.QueuedTask() {

            @Override
            protected boolean isFinished() {
                return false;
            }

            @Override
            public void run() {
                ZugaIM.getInstance().initPushIfNeeded();
                Activity activity = ZugaIM.getInstance().getCurrent();
                if (activity == null) {
                    return;
                }
                PushChannelManager.getInstance().initialize2(activity);
            }

        });
    }

    /**
     * Adds a FetchGroupsTask, which fetches the sticker group list and runs StickerGroupSyncer
     * when that list changed.
     */
    private void startGroupSync() {
        RunnableQueue.getInstance().add(new FetchGroupsTask(this));
    }

    /**
     * Requests a location from AccountManager only when PermissionUtils.isGranted accepts both
     * location permissions and location is enabled. Otherwise it calls enqueue() at once.
     */
    private void requestLocation() {
        RunnableQueue.getInstance().add(new RunnableQueue.QueuedTask() {

            @Override
            protected boolean isFinished() {
                return true;
            }

            @Override
            public void run() {
                if (com.solranor.im.utils.PermissionUtils.isGranted(ZugaIM.getInstance(),
                        PermissionEnum.ACCESS_COARSE_LOCATION,
                        PermissionEnum.ACCESS_FINE_LOCATION) &&
                        PermissionUtils.isLocationEnabled()) {
                    // enqueue() is deferred until AccountManager invokes this callback.
                    AccountManager.getInstance().requestLocation(() -> enqueue());
                } else {
                    enqueue();
                }
            }

        });
    }

    /**
     * Starts BNEntryActivity with the held bundle's extras when BundleHolder has a bundle and a
     * current activity exists to start it from; otherwise it does nothing.
     */
    private void launchBainuEntry() {
        RunnableQueue.getInstance().add(new RunnableQueue.QueuedTask() {

            @Override
            protected boolean isFinished() {
                return false;
            }

            @Override
            public void run() {
                if (BundleHolder.getInstance().hasBundle()) {
                    Bundle bundle = BundleHolder.getInstance().getBundle();
                    Intent intent = new Intent();
                    if (ZugaIM.getInstance().getCurrent() != null) {
                        intent.setClass(ZugaIM.getInstance().getCurrent(), BNEntryActivity.class);
                        intent.putExtras(bundle);
                        ZugaIM.getInstance().getCurrent().startActivity(intent);
                    }
                }
            }

        });
    }

    private void refreshServices() {

        RunnableQueue.getInstance().add(new RunnableQueue.QueuedTask() {

            @Override
            protected boolean isFinished() {
                return true;
            }

            @Override
            public void run() {
                // enqueue() runs from the upload callback whatever value ret has.
                new PhoneContactUploader().uploadFromInitTask((ret) -> enqueue());
            }

        });
    }

    /**
     * Queues the two prompts only when the stored date differs from today. runStartupTasks writes
     * today before calling this, so later startups on the same day skip them.
     */
    private void askDailyPermissions(String today, String last_date) {
        if (!today.equals(last_date)) {
            RunnableQueue.getInstance().add(new RunnableQueue.QueuedTask() {
                @Override
                public void run() {
                    // Shows the dialog only when notifications are off for the app. In that case
                    // enqueue() is left to onResult instead of run().
                    if (!NotificationHelper.areNotificationsEnabled(ZugaIM.getInstance())) {
                        new ConfirmDialogFragment()
                                .setTitle(R.string.x2)
                                .setPositiveText(R.string.V2)
                                .setNegativeText(R.string.n2)
                                .setPositiveHighlighted(true)
                                .setResultListener(this::onResult)
                                .showOnTopActivity();
                    } else {
                        enqueue();
                    }
                }
                // enqueue() runs for every result and before any settings screen opens; only
                // result 0 opens the notification settings from the current activity.
                private void onResult(int result) {
                    enqueue();
                    if (result == 0) {
                        NotificationHelper.openNotificationSettings(ZugaIM.getInstance().getCurrent());
                    }
                }
                @Override
                protected boolean isFinished() {
                    return true;
                }
            });
            RunnableQueue.getInstance().add(new RunnableQueue.QueuedTask() {
                @Override
                public void run() {
                    // Same flow as the task above, but checks isChannelEnabled() and, on result 0,
                    // opens the channel settings instead.
                    if (!NotificationHelper.isChannelEnabled()) {
                        new ConfirmDialogFragment()
                                .setTitle(R.string.y2)
                                .setPositiveText(R.string.V2)
                                .setNegativeText(R.string.n2)
                                .setPositiveHighlighted(true)
                                .setResultListener(this::onResult)
                                .showOnTopActivity();
                    } else {
                        enqueue();
                    }
                }
                private void onResult(int result) {
                    enqueue();
                    if (result == 0) {
                        NotificationHelper.openChannelSettings(ZugaIM.getInstance().getCurrent());
                    }
                }
                @Override
                protected boolean isFinished() {
                    return true;
                }
            });
        }
    }

    private void cleanCache() {
        RunnableQueue.getInstance().add(new RunnableQueue.QueuedTask() {
            @Override
            protected boolean isFinished() {
                return false;
            }

            @Override
            public void run() {
                CacheManager.instance.clearCache();
            }
        });
    }

    /**
     * The ask_permission date is read and then overwritten with today before any task is queued,
     * so askDailyPermissions compares today with the previous startup's date.
     */
    public void runStartupTasks() {
        Date date = new Date();
        // yyyy-MM-dd in the default time zone, so the daily comparison changes at local midnight.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        String last_date = PreferenceHelper.getString(ZugaIM.getInstance(), "ask_permission", "");
        PreferenceHelper.putString(ZugaIM.getInstance(), "ask_permission", today);
        runDataSync();
        initPush();
        startGroupSync();
        requestLocation();
        launchBainuEntry();
        refreshServices();
        askDailyPermissions(today, last_date);
        cleanCache();
        // drain() comes last, after every task for this startup has been added.
        RunnableQueue.getInstance().drain();
    }

}
