package com.solranor.im.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solranor.im.events.NetworkChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Reads the type of the network the device is on, and tells the screens whether to show the offline notice.
 */
public class NetworkStatus {

    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_NONE = 3;

    /**
     * @return TYPE_WIFI, TYPE_MOBILE or TYPE_NONE, which a NetworkChangedEvent also tells the screens (their offline
     * notice shows with TYPE_NONE)
     */
    public static int checkNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        int type;
        if (info == null || !info.isConnected()) {
            type = TYPE_NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = TYPE_WIFI;
        } else {
            type = TYPE_MOBILE;
        }
        EventBus.getDefault().post(new NetworkChangedEvent(type));
        return type;
    }
}
