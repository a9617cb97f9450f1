/*
 * Talks to the server about devices: one request fetches the device list, and another removes a
 * device by its device code. Both attach the request to the view taken from the callback and route
 * failures through PresenterErrorCallback. Both send nothing when the callback is null.
 */
package com.solranor.im.mvp.setting;

import com.solranor.im.actions.DeviceRemoveAction;
import com.solranor.im.actions.DevicesAction;
import com.solranor.im.mvp.base.ListCallback;
import com.solranor.im.mvp.base.ObjectCallback;
import com.solranor.im.mvp.base.PresenterErrorCallback;
import com.solranor.im.mvp.bean.Device;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceModelImpl implements UserInfoApi {

    @Override
    public void requestUserInfo(int requestCode, ListCallback<Device> callback) {
        // With no callback there is nobody to deliver to, so no request is sent.
        if (callback == null) {
            return;
        }
        HttpRequestManager.getInstance().attachToView(callback.getView(),
                new DevicesAction(),
                new PresenterErrorCallback(callback, requestCode) {
                    @Override
                    public void onJson(JSONObject json) {
                        // A missing body, a missing devices key and an empty list are all reported
                        // as errors, so the callback never receives an empty list.
                        if (json == null) {
                            showError("response is null");
                            return;
                        }
                        try {
                            if (!json.has("devices")) {
                                showError("parsing response error");
                                return;
                            }
                            List<Device> datList = Device.parseList(json.getJSONArray("devices"));
                            if (datList == null || datList.isEmpty()) {
                                showError("not found a device");
                                return;
                            }
                            if (callback != null) {
                                callback.onListResult(requestCode, datList, false);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is logged, and its message is passed to the error
                            // path.
                            Logger.getInstance().error(e.getMessage(), e);
                            showError(e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void updateUserInfo(int requestCode, Device user, ObjectCallback<Void> callback) {
        // A device without a code cannot be addressed, so the callback gets an error and nothing
        // is sent.
        if (user == null || user.getDeviceCode() == null) {
            if (callback != null) {
                callback.onError(requestCode, "device is null or device don't have device code");
            }
            return;
        }
        if (callback != null) {
            DeviceRemoveAction action=new DeviceRemoveAction()
                    .setDeviceCode(user.getDeviceCode());
            HttpRequestManager.getInstance().attachToView(callback.getView(), action,
                    new PresenterErrorCallback(callback, requestCode) {
                        @Override
                        public void onJson(JSONObject json) {
                            if (callback != null) {
                                // The reply body is ignored: any reply that reaches onJson counts
                                // as success and delivers null.
                                callback.onSuccess(requestCode, null);
                            }
                        }
                    });
        }
    }
}
