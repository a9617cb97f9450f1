/*
 * Declares asynchronous calls that change the phone number with its country, fetch the stored
 * mobile details and fetch a status alert. Each call takes a task id and reports back through a
 * typed callback.
 */
package com.solranor.im.mvp.setting;

import com.solranor.im.mvp.base.LegacyMarker;
import com.solranor.im.mvp.base.ObjectCallback;
import com.solranor.im.mvp.bean.parser.AlertMessage;
import com.solranor.im.mvp.bean.parser.MobileParser;

public interface MobileSettingApi extends LegacyMarker {
    void updateMobile(int taskId, String country, String phone, ObjectCallback<Void> callback);

    void requestMobileInfo(int taskId, ObjectCallback<MobileParser> callback);

    void requestMobileStatus(int taskId, ObjectCallback<AlertMessage> callback);
}
