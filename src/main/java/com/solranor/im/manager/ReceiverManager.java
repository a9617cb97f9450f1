/*
 * A single shared instance registers broadcast receivers on the ZugaIM instance and groups them by
 * an integer key taken from the owning activity's or fragment's hashCode. One unregister call for
 * that owner then removes every receiver it added. Global receivers use key 0 and are registered
 * but never tracked, so this class never unregisters them. Owners whose hash codes are equal share
 * one set of receivers.
 */
package com.solranor.im.manager;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.solranor.im.ZugaIM;
import com.solranor.im.activities.BaseActivity;
import com.solranor.im.fragments.BaseFragment;

import java.util.HashSet;
import java.util.Set;

public class ReceiverManager {

    private SparseArray<Set<BroadcastReceiver>> receiversByKey = new SparseArray<>();

    public static ReceiverManager getInstance() {
        return ReceiverManagerHolder.getInstance();
    }

    private void registerReceiverForKey(int receiverKey,
                                        @NonNull BroadcastReceiver receiver,
                                        @NonNull IntentFilter intentFilter) {
        ZugaIM.getInstance().registerReceiver(receiver, intentFilter);
        // Registration has already happened by this point, so key 0 only skips the bookkeeping.
        // This also applies to an owner whose hashCode is 0.
        if (receiverKey == 0) return;
        Set<BroadcastReceiver> receivers = receiversByKey.get(receiverKey);
        if (receivers == null) receivers = new HashSet<>();
        receivers.add(receiver);
        // The set is stored back because it may have just been created. Being a HashSet, it holds
        // a receiver only once even when that receiver was registered twice.
        receiversByKey.put(receiverKey, receivers);
    }

    private void unregisterReceiversForKey(int receiverKey) {
        Set<BroadcastReceiver> receivers = receiversByKey.get(receiverKey);
        if (receivers == null) return;
        for (BroadcastReceiver receiver : receivers) {
            ZugaIM.getInstance().unregisterReceiver(receiver);
        }
        // Each receiver is unregistered before the set is emptied and its key dropped. A later
        // register for the same owner then starts from a new set.
        receivers.clear();
        receiversByKey.remove(receiverKey);
    }

    public void registerGlobalReceiver(@NonNull BroadcastReceiver receiver,
                                       @NonNull IntentFilter intentFilter) {
        registerReceiverForKey(0, receiver, intentFilter);
    }

    public void registerActivityReceiver(@NonNull BaseActivity activity,
                                       @NonNull BroadcastReceiver receiver,
                                         @NonNull IntentFilter intentFilter) {
        registerReceiverForKey(activity.hashCode(), receiver, intentFilter);
    }

    public void registerFragmentReceiver(@NonNull BaseFragment fragment,
                                         @NonNull BroadcastReceiver receiver,
                                         @NonNull IntentFilter intentFilter) {
        registerReceiverForKey(fragment.hashCode(), receiver, intentFilter);
    }

    public void unregisterActivityReceivers(@NonNull BaseActivity activity) {
        unregisterReceiversForKey(activity.hashCode());
    }

    public void unregisterFragmentReceivers(@NonNull BaseFragment fragment) {
        unregisterReceiversForKey(fragment.hashCode());
    }

    private ReceiverManager() { }

    /**
     * The instance is created once, when this holder class is first loaded by the first
     * getInstance call.
     */
    private static class ReceiverManagerHolder {
        private static final ReceiverManager INSTANCE = new ReceiverManager();
        static ReceiverManager getInstance() {
            return INSTANCE;
        }
    }
}
