/*
 * Reports whether the active network is metered, and answers true when the connectivity service is
 * not available.
 */
package com.solranor.im.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import com.solranor.im.ZugaIM;

public class NetworkUtils {

    public static boolean isMeteredNetwork() {
        ConnectivityManager cm = (ConnectivityManager) ZugaIM.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }

        return cm.isActiveNetworkMetered();
    }
}
