/*
 * Sends an ApiRequest through prepare and then send, using a response handler that turns the
 * request's three outcomes into callback calls. login and requestRoaming both pass straight to the
 * shared send, so they differ only in name.
 */
package com.solranor.im.mvp.account;

import android.content.Context;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.helper.BaseResponseHandler;

import org.json.JSONObject;

/**
 * Sends account requests and hands their answer to an {@link AccountApiCallback}.
 */
public class AccountApi {
    /**
     * A single shared instance, and the class keeps no other state.
     */
    private static final AccountApi INSTANCE = new AccountApi();

    public interface AccountApiCallback {
        /**
         * Both defaults do nothing, so a caller needs to implement only onSuccess.
         */
        default void onError() {
        }

        /**
         * After the answer, whichever it was.
         */
        default void onFinish() {
        }

        void onSuccess(JSONObject response);
    }

    public static AccountApi getInstance() {
        return INSTANCE;
    }

    public void login(Context context, ApiRequest request, AccountApiCallback callback) {
        send(request, callback);
    }

    /**
     * The older roaming map's people around a point (RoamingRequestBuilder).
     */
    public void requestRoaming(Context context, ApiRequest request, AccountApiCallback callback) {
        send(request, callback);
    }

    /**
     * Each outcome calls exactly one of onSuccess or onError and then onFinish. This way onFinish
     * always runs after the result.
     */
    private void send(ApiRequest request, AccountApiCallback callback) {
        request.prepare(new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject response) {
                callback.onSuccess(response);
                callback.onFinish();
            }

            @Override
            protected void onError(String errorMessage) {
                // The error message is not passed on, so the callback learns only that the request
                // failed.
                callback.onError();
                callback.onFinish();
            }

            @Override
            protected void onEmpty() {
                // An empty reply is also reported through onError, so the callback cannot tell it
                // apart from an error reply.
                callback.onError();
                callback.onFinish();
            }
        }).send();
    }
}
