/*
 * The presenter action a device list needs: removing one non-null device.
 */
package com.solranor.im.mvp.setting;

import androidx.annotation.NonNull;

import com.solranor.im.mvp.bean.Device;

public interface DevicePresenter {
    void removeDevice(@NonNull Device device);
}
