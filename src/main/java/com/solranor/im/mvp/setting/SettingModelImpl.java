/*
 * Sends the three account deletion requests: a check that may return the mobile number's details,
 * an info request that returns the notice texts, and the deletion itself. The deletion carries the
 * password token and, when present, a verification code token. Each request is attached to the
 * view from the callback, and JSON failures go through PresenterErrorCallback. Every method reads
 * callback.getView() before sending, so the callback must not be null.
 */
package com.solranor.im.mvp.setting;

import android.text.TextUtils;

import com.solranor.im.actions.AccountDestroyAction;
import com.solranor.im.actions.AccountDestroyCheckAction;
import com.solranor.im.actions.AccountDestroyInfoAction;
import com.solranor.im.mvp.base.ObjectCallback;
import com.solranor.im.mvp.base.PresenterErrorCallback;
import com.solranor.im.mvp.bean.parser.AlertMessage;
import com.solranor.im.mvp.bean.parser.MobileParser;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模型实现类
 */
public class SettingModelImpl implements MobileSettingApi {

    @Override
    public void requestMobileInfo(int requestCode, ObjectCallback<MobileParser> callback) {
        HttpRequestManager.getInstance().attachToView(callback.getView(),
            new AccountDestroyCheckAction(),
                new PresenterErrorCallback(callback, requestCode) {
                    @Override
                    public void onJson(JSONObject json) {
                        try {
                            // A reply without mobile is not an error: the callback succeeds with
                            // null, and callers must accept that.
                            if (json.has("mobile")){
                                MobileParser mobile = (MobileParser) new MobileParser().decode(json.getJSONObject("mobile"));
                                callback.onSuccess(requestCode, mobile);
                            } else {
                                callback.onSuccess(requestCode, null);
                            }
                        } catch (JSONException e) {
                            // Decoding failures are logged, and their message goes to the error
                            // path.
                            Logger.getInstance().error(e.getMessage(), e);
                            showError(e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void requestMobileStatus(int requestCode, ObjectCallback<AlertMessage> callback) {
        HttpRequestManager.getInstance().attachToView(callback.getView(),
            new AccountDestroyInfoAction(),
                new PresenterErrorCallback(callback, requestCode) {
                    @Override
                    public void onJson(JSONObject json) {
                        try {
                            // The notice is decoded from the top-level object, not from a nested
                            // key.
                            AlertMessage deviceInfo = (AlertMessage) new AlertMessage().decode(json);
                            callback.onSuccess(requestCode, deviceInfo);
                        } catch (JSONException e) {
                            Logger.getInstance().error(e.getMessage(), e);
                            showError(e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void updateMobile(int requestCode, String psd, String code, ObjectCallback<Void> callback) {
        AccountDestroyAction action = new AccountDestroyAction().setPasswordToken(psd);
        // A null or empty code leaves the verification token unset, so only the password token is
        // sent.
        if (!TextUtils.isEmpty(code)) {
            action.setVerificationCodeToken(code);
        }
        HttpRequestManager.getInstance().attachToView(callback.getView(), action,
                new PresenterErrorCallback(callback, requestCode) {
                    @Override
                    public void onJson(JSONObject json) {
                        // The reply body is not read; reaching onJson counts as success, and the
                        // result is null.
                        callback.onSuccess(requestCode, null);
                    }
                });
    }
}
