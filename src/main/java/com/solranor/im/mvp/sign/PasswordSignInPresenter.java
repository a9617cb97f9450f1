/*
 * Sends the password change to the server, with the showToken argument as the new password. The
 * change is authorized by the stored password token or, when that is empty, by the SMS token. On
 * success the returned auth object is stored and the view is told; otherwise the view gets
 * onVerifyFailed.
 */
package com.solranor.im.mvp.sign;

import android.text.TextUtils;

import com.solranor.im.actions.EditPasswordAction;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.mvp.net.HttpRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordSignInPresenter extends VerifyTokenPresenter {
    protected PasswordSignInPresenter(PhoneContract.View2 view) {
        super(view);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void showToken(String token) {
        if (viewRef.get() == null) {
            return;
        }

        EditPasswordAction editPasswordAction = new EditPasswordAction();
        // Only one authorization field is set: a non-empty password wins, and the SMS token is
        // used only when the password is null or empty.
        if (!TextUtils.isEmpty(this.password)) {
            editPasswordAction.setPasswordToken(password);
        } else {
            editPasswordAction.setToken(this.smsToken);
        }
        editPasswordAction.setNewPassword(token);

        HttpRequestManager.getInstance().attachToView(viewRef.get(), editPasswordAction, new HttpRequestManager.JsonCallback() {

            @Override
            protected void onMessage(String message) {
                if (viewRef.get() != null) {
                    viewRef.get().onVerifyFailed();
                }
            }

            @Override
            public void onJson(JSONObject data) {
                // With a null reply body, neither view callback runs.
                if (data != null) {
                    try {
                        // A missing or non-object auth field throws and goes to onMessage, so the
                        // view sees a failure rather than a success.
                        AccountManager.getInstance().updateAuth(data.getJSONObject("auth"));
                        if (viewRef.get() != null) {
                            viewRef.get().onVerifySuccess();
                        }
                    } catch (JSONException e) {
                        onMessage(e.getMessage());
                    }
                }
            }
        });
    }
}
