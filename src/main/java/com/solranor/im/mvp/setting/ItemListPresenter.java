/*
 * Loads the device list as soon as it is constructed and removes single devices on request, both
 * through a DeviceModelImpl held as UserInfoApi. Each request calls view.hideLoading() before it
 * starts and view.showLoading3() from the callback's onCompleteHook. Results reach the view
 * through showDevices and showRemovedDevice.
 */
package com.solranor.im.mvp.setting;

import androidx.annotation.NonNull;

import com.solranor.im.mvp.base.BaseListCallback;
import com.solranor.im.mvp.base.BaseObjectCallback;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.Device;

import java.util.List;

public class ItemListPresenter implements DevicePresenter {

    private final DeviceListView view;
    private final UserInfoApi model;

    ItemListPresenter(DeviceListView view) {
        this.view = view;
        this.model = new DeviceModelImpl();
        // Loading starts inside the constructor, so the view must be ready to receive showDevices
        // before this presenter is created.
        loadItems();
    }

    private void loadItems() {
        view.hideLoading();
        model.requestUserInfo(0, new BaseListCallback<Device>() {
            @Override
            protected void onListLoaded(int requestId, List<Device> list, boolean isCached) {
                // A null or empty list leaves the view untouched; showDevices is never called with
                // no items.
                if (list != null && !list.isEmpty()) {
                    view.showDevices(list);
                }
            }

            @Override
            public MvpView getView() {
                return view;
            }

            @Override
            protected void onCompleteHook(int errCode) {
                view.showLoading3();
            }


        });
    }

    @Override
    public void removeDevice(@NonNull final Device device) {
        view.hideLoading();
        // The device is final so the callback can report which one was removed once the request
        // succeeds.
        model.updateUserInfo(1, device, new BaseObjectCallback<Void>() {

            @Override
            protected void onObjectLoaded(int requestId, Void bean) {
                view.showRemovedDevice(device);
            }

            @Override
            public MvpView getView() {
                return view;
            }

            @Override
            protected void onCompleteHook(int errCode) {
                view.showLoading3();
            }


        });

    }
}
