/*
 * A process-wide singleton that fans calls out to two channels: the Getui channel, which always
 * registers and alone receives the message listener, and at most one vendor channel picked during
 * register. initialize2 forwards to whichever channels exist, so it reaches a vendor channel only
 * after register has chosen one.
 */
package com.solranor.push;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.solranor.push.getui.GetuiPushChannel;
import com.solranor.push.honor.HonorPushProvider;
import com.solranor.push.huawei.HuaweiPushProvider;
import com.solranor.push.oppo.OppoPushProvider;
import com.solranor.push.vivo.VivoPushProvider;
import xiaomi.XiaomiCallbackHolder;

/**
 * Unified push channel:
 * - Always use Getui as the standard channel.
 * - Additionally pick a vendor channel: OPPO, Vivo or Honor if supported, otherwise Xiaomi/Redmi or Huawei/Honor by brand.
 */
public class PushChannelManager implements PushChannel {
    private final PushChannel getuiChannel;
    /**
     * Null until register picks a vendor; it stays null on devices that match none of the checks.
     * Calling register again replaces it and registers the new channel.
     */
    private PushChannel vendorChannel;

    private PushChannelManager() {
        getuiChannel = GetuiPushChannel.getInstance();
    }

    public static PushChannelManager getInstance() {
        return PushChannelHolder.get();
    }

    private String getBrand() {
        String brand = Build.BRAND;
        // Upper-casing makes brand matching case-insensitive: "Redmi" becomes "REDMI". A null
        // brand becomes "", which matches no branch.
        return brand == null ? "" : brand.toUpperCase();
    }


    @Override
    public void setListener(PushMessageListener listener) {
        if (getuiChannel == null) return;
        getuiChannel.setListener(listener);
    }

    @Override
    public void initialize2(Activity activity) {
        if (getuiChannel != null) {
            getuiChannel.initialize2(activity);
        }
        if (vendorChannel != null) {
            vendorChannel.initialize2(activity);
        }
    }

    @Override
    public void register(Application application, PushRegisterCallback registerCallback) {
        // Always initialize Getui as the standard channel
        getuiChannel.register(application, registerCallback);

        // Pick a vendor channel by priority: OPPO -> VIVO -> HONOR -> XIAOMI/REDMI brand -> HUAWEI/HONOR brand
        if (OppoPushProvider.Companion.isSupported(application)) {
            vendorChannel = new OppoPushProvider();
        } else if (VivoPushProvider.Companion.isSupported(application)) {
            vendorChannel = new VivoPushProvider();
        } else if (HonorPushProvider.Companion.isSupported(application)) {
            vendorChannel = new HonorPushProvider();
        } else if ("XIAOMI".equals(getBrand()) || "REDMI".equals(getBrand())) {
            // Xiaomi reuses a shared instance, while the other vendors get a new provider on each
            // register call.
            vendorChannel = XiaomiCallbackHolder.INSTANCE;
        } else if ("HUAWEI".equals(getBrand()) || "HONOR".equals(getBrand())) {
            // A device branded HONOR reaches the Huawei provider only when the Honor support check
            // above has already failed.
            vendorChannel = new HuaweiPushProvider();
        }

        if (vendorChannel != null) {
            // The same callback goes to both channels, so it can receive a client id from Getui
            // and another from the vendor.
            vendorChannel.register(application, registerCallback);
        }
    }


    private static final class PushChannelHolder {
        /**
         * Holder idiom: the instance is built when get first runs, and class initialization keeps
         * construction single-threaded.
         */
        private static final PushChannelManager INSTANCE = new PushChannelManager();

        static PushChannelManager get() {
            return INSTANCE;
        }
    }
}
