package com.solranor.im.utils;

import java.util.function.Consumer;

import rebus.permissionutils.PermissionEnum;

/**
 * Asks for runtime permissions through PermissionUtils: grant runs when all are granted (at once
 * when they already are), deny when one is refused, after the alert text is shown.
 */
public class PermissionRequester {

    /**
     * @param explain whether the alert text is shown first, asking only once it is confirmed
     */
    public static void request(int alertRes, boolean explain, Runnable grant, Runnable deny, PermissionEnum[] permissions) {
        if (explain) {
            PermissionUtils.requestPermissionWithDialog(alertRes, android.R.string.ok, () -> PermissionUtils.requestPermission(
                    granted -> (granted ? grant : deny).run()), deny, permissions);
        } else {
            PermissionUtils.requestPermission(alertRes, 0, grant::run, deny::run, permissions);
        }
    }

    /**
     * Hands on whether the device's location (GPS or network) is switched on.
     */
    public static void checkLocationEnabled(Consumer<Boolean> result) {
        result.accept(PermissionUtils.isLocationEnabled());
    }
}
