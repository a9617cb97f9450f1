/*
 * Requests a type-2 SMS verification code for the stored country code and phone. The token from
 * the reply is kept on the presenter, and the view is told whether it arrived.
 */
package com.solranor.im.mvp.sign;

import com.solranor.im.actions.SendVerificationCodeAction;
import com.solranor.im.mvp.net.HttpRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */

public class PasswordResetPresenter extends PhoneCodePresenter2<SmsTokenContract.View2<String>> implements SmsTokenContract.Presenter {

    PasswordResetPresenter(SmsTokenContract.View2<String> view) {
        super(view);
    }

    @Override
    public void requestToken() {
        // With no view attached, no request is sent.
        if (viewRef.get() == null) {
            return;
        }
        SendVerificationCodeAction request = new SendVerificationCodeAction().setCode(countryCode).setMobile(phone).setType(2);

        HttpRequestManager.getInstance().attachToView(viewRef.get(), request, new HttpRequestManager.JsonCallback() {
            @Override
            protected void onMessage(String message) {
                // The view is looked up again here because the reply can arrive after the view is
                // gone.
                if (viewRef.get() != null) {
                    viewRef.get().onTokenFailed();
                }
            }

            @Override
            public void onJson(JSONObject data) {
                try {
                    // A reply without a string token field throws here and is routed to onMessage,
                    // so the view gets onTokenFailed.
                    PasswordResetPresenter.this.token = data.getString("token");
                    if (viewRef.get() != null) {
                        viewRef.get().onTokenReceived();
                    }
                } catch (JSONException e) {
                    onMessage(e.getMessage());
                }
            }
        });
    }
}
