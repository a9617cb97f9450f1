/*
 * Singleton wrapping the Getui PushManager. It stores the listener and register callback that the
 * SDK's intent service reads back through package-private getters. register and initialize2 each
 * call preInit and then initialize, one with the application and the other with an activity.
 */
package com.solranor.push.getui;

import android.app.Activity;
import android.app.Application;

import com.igexin.sdk.PushManager;
import com.solranor.push.PushChannel;
import com.solranor.push.PushMessageListener;
import com.solranor.push.PushRegisterCallback;
import pushsupport.PushPrecheck;

public class GetuiPushChannel implements PushChannel {
    private PushMessageListener messageListener;
    private PushRegisterCallback registerCallback;

    private GetuiPushChannel() {
    }

    public static GetuiPushChannel getInstance() {
        return GetuiChannelHolder.get();
    }

    @Override
    public void setListener(PushMessageListener listener) {
        this.messageListener = listener;
    }

    @Override
    public void initialize2(Activity activity) {
        PushManager.getInstance().preInit(activity);
        PushManager.getInstance().initialize(activity);
    }

    @Override
    public void register(Application application, PushRegisterCallback registerCallback) {
        // The callback is stored only when the precheck passes. Otherwise the SDK still
        // initializes, but client ids are not reported.
        if (PushPrecheck.check(application)) {
            this.registerCallback = registerCallback;
        }
        PushManager.getInstance().preInit(application);
        PushManager.getInstance().initialize(application);
    }

    /**
     * Package-private so that only the intent service in this package reads it; it returns null
     * until setListener has been called.
     */
    PushMessageListener getMessageListener() {
        return messageListener;
    }

    PushRegisterCallback getRegisterCallback() {
        return registerCallback;
    }

    private static final class GetuiChannelHolder {
        /**
         * Built when get first runs; the manager and the abstract channel share this one instance.
         */
        private static final GetuiPushChannel INSTANCE = new GetuiPushChannel();

        static GetuiPushChannel get() {
            return INSTANCE;
        }
    }
}
