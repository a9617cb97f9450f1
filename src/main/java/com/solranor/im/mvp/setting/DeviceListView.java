/*
 * View side of the device list: receives devices, removal results and loading changes.
 */
package com.solranor.im.mvp.setting;

import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.Device;

import java.util.List;

public interface DeviceListView extends MvpView {
    void showDevices(List<Device> data);
    void showLoading3();
    void hideLoading();
    void showRemovedDevice(Device data);
}
