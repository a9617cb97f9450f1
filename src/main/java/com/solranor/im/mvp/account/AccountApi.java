package com.solranor.im.mvp.account;

import android.content.Context;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.helper.BaseResponseHandler;

import org.json.JSONObject;

/**
 * Sends account requests and hands their answer to an {@link AccountApiCallback}.
 */
public class AccountApi {
    private static final AccountApi INSTANCE = new AccountApi();

    public interface AccountApiCallback {
        void onError();

        void onSuccess(JSONObject response);
    }

    public static AccountApi getInstance() {
        return INSTANCE;
    }

    public void login(Context context, ApiRequest request, AccountApiCallback callback) {
        request.prepare(new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject response) {
                callback.onSuccess(response);
            }

            @Override
            protected void onError(String errorMessage) {
                callback.onError();
            }

            @Override
            protected void onEmpty() {
                callback.onError();
            }
        }).send();
    }
}
