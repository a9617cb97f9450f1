/*
 * Stand-in for the vivo push SDK (not served): there is no vivo push service on this machine, so push is
 * reported unsupported and turning it on fails with a non-zero code.
 */
package com.vivo.push;

import android.content.Context;

import com.vivo.push.listener.IPushActionListener;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

public class PushClient {

    public static PushClient getInstance(Context context) {
        return new PushClient();
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize(PushConfig config) throws VivoPushException {
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(101);
    }

    public void getRegId(IPushQueryActionListener listener) {
        listener.onFail(101);
    }
}
