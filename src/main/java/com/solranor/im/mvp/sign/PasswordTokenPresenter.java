/*
 * Requests a token for the inherited country code and phone by sending a
 * SendVerificationCodeAction of type 3, and keeps the returned "token" in the inherited token
 * field. The view learns the outcome through onTokenReceived or onTokenFailed. Both callbacks
 * recheck the view reference, since the request can finish after the view is gone.
 */
package com.solranor.im.mvp.sign;

import com.solranor.im.actions.SendVerificationCodeAction;
import com.solranor.im.mvp.net.HttpRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordTokenPresenter
        extends PhoneCodePresenter2<SmsTokenContract.View2<String>>
        implements SmsTokenContract.Presenter {

    PasswordTokenPresenter(SmsTokenContract.View2<String> view) {
        super(view);
    }

    @Override
    public void requestToken() {
        // With no view attached, no request is made.
        if (viewRef.get() == null) {
            return;
        }
        SendVerificationCodeAction action = new SendVerificationCodeAction().setCode(countryCode)
                .setMobile(phone)
                .setType(3);
        HttpRequestManager.getInstance().attachToView(viewRef.get(), action,
                new HttpRequestManager.JsonCallback() {
                    @Override
                    protected void onMessage(String message) {
                        if (viewRef.get() != null) {
                            viewRef.get().onTokenFailed();
                        }
                    }

                    @Override
                    public void onJson(JSONObject json) {
                        // A reply without a string "token" throws JSONException, which is routed
                        // to onMessage so the view gets onTokenFailed instead.
                        try {
                            token = json.getString("token");
                            if (viewRef.get() != null) {
                                viewRef.get().onTokenReceived();
                            }
                        } catch (JSONException jex) {
                            onMessage(jex.getMessage());
                        }
                    }
                });
    }
}
