/*
 * Requests a token for the inherited country code and phone with a SendVerificationCodeAction of
 * type 1, and stores the returned "token" in the inherited token field. Results reach the view
 * through onTokenReceived or onTokenFailed, each guarded by a fresh view check.
 */
package com.solranor.im.mvp.sign;

import com.solranor.im.actions.SendVerificationCodeAction;
import com.solranor.im.mvp.net.HttpRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsTokenPresenter
        extends PhoneCodePresenter2<SmsTokenContract.View2<String>>
        implements SmsTokenContract.Presenter {

    SmsTokenPresenter(SmsTokenContract.View2<String> view) {
        super(view);
    }

    /**
     * request token according to the phone given.
     */
    @Override
    public void requestToken() {
        // No request is sent while no view is attached.
        if (viewRef.get() == null) {
            return;
        }
        SendVerificationCodeAction action = new SendVerificationCodeAction().setCode(countryCode)
                .setMobile(phone)
                .setType(1);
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
                // A missing or non-string "token" raises JSONException, which falls back to
                // onMessage so the view sees onTokenFailed.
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
