/*
 * Base for push channels that forwards activity-stage initialization to the shared Getui channel
 * singleton, leaving setListener and register to subclasses.
 */
package com.solranor.push;

import android.app.Activity;

import com.solranor.push.getui.GetuiPushChannel;

public abstract class AbstractPushChannel implements PushChannel {
    protected final GetuiPushChannel getuiChannel;

    protected AbstractPushChannel() {
        this.getuiChannel = GetuiPushChannel.getInstance();
    }

    @Override
    public void initialize2(Activity activity) {
        getuiChannel.initialize2(activity);
    }
}
