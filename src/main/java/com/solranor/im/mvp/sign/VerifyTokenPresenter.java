/*
 * showPhone and showError only store values in smsToken and password. showToken then posts an
 * EditMobileAction built from them, so both must run before showToken for their values to be sent.
 * On success the "auth" object updates AccountManager, an EmptyEvent is posted on the default
 * EventBus and the view gets onVerifySuccess. An error message or a JSON failure gives
 * onVerifyFailed.
 */
package com.solranor.im.mvp.sign;

import android.text.TextUtils;

import com.solranor.im.actions.EditMobileAction;
import com.solranor.im.events.EmptyEvent;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.net.HttpRequestManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the stored SMS token and the stored password token, or the entered one when none is
 * stored, then updates the auth data on success.
 */
public class VerifyTokenPresenter
        extends BasePresenter<PhoneContract.View2>
        implements PhoneContract.Presenter {
    protected String smsToken;
    protected String password;

    protected VerifyTokenPresenter(PhoneContract.View2 view) {
        super(view);
    }

    @Override
    public void showToken(String token) {
        if (viewRef.get() == null) {
            return;
        }
        EditMobileAction action = new EditMobileAction();
        action.setToken(smsToken);
        // An empty or null stored password means the typed token is used; e.g. stored "p1" and
        // typed "123456" send "p1", while no stored value sends "123456".
        action.setPasswordToken(TextUtils.isEmpty(password) ? token : password);
        HttpRequestManager.getInstance().attachToView(viewRef.get(), action, new HttpRequestManager.JsonCallback() {
            @Override
            protected void onMessage(String message) {
                if (viewRef.get() != null) {
                    viewRef.get().onVerifyFailed();
                }
            }

            @Override
            public void onJson(JSONObject json) {
                try {
                    // A reply without an "auth" object throws before updateAuth, so neither the
                    // event nor onVerifySuccess happens and the view gets onVerifyFailed.
                    AccountManager.getInstance().updateAuth(json.getJSONObject("auth"));
                    EventBus.getDefault().post(new EmptyEvent());
                    if (viewRef.get() != null) {
                        viewRef.get().onVerifySuccess();
                    }
                } catch (JSONException jex) {
                    onMessage(jex.getMessage());
                }
            }
        });
    }

    @Override
    public void showError(String message) {
        // Stores the value as the password token for the next showToken.
        password = message;
    }

    @Override
    public void showPhone(String phone) {
        // Stores the value as the SMS token that showToken sends.
        smsToken = phone;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }
}
