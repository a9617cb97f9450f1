/*
 * Contract that loads user info as a Device list and updates one Device, each call tagged with a
 * task id and answered by a callback.
 */
package com.solranor.im.mvp.setting;

import com.solranor.im.mvp.base.LegacyMarker;
import com.solranor.im.mvp.base.ListCallback;
import com.solranor.im.mvp.base.ObjectCallback;
import com.solranor.im.mvp.bean.Device;

public interface UserInfoApi extends LegacyMarker {
    void requestUserInfo(int taskId, ListCallback<Device> callback);

    void updateUserInfo(int taskId, Device data, ObjectCallback<Void> callback);
}
