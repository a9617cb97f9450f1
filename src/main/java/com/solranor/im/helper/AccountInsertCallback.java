/*
 * Wraps another response handler so that a successful result is first stored through
 * AccountSimple.insert and then forwarded; finish, error, empty and success are each passed on
 * only when a wrapped handler was given.
 */
package com.solranor.im.helper;

import com.solranor.im.model.AccountSimple;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInsertCallback extends BaseResponseHandler {
    private final BaseResponseHandler wrapped;

    public AccountInsertCallback(BaseResponseHandler wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    protected void onFinish() {
        if (wrapped != null)
            wrapped.onFinish();
    }

    @Override
    protected void onError(String message) {
        if (wrapped != null)
            wrapped.onError(message);
    }

    @Override
    protected void onSuccess(JSONObject result) {
        try {
            // A JSONException from the insert is only printed, so the wrapped handler still
            // receives onSuccess with the same result.
            AccountSimple.insert(result);
        } catch (JSONException ex) { ex.printStackTrace(); }

        if (wrapped != null)
            wrapped.onSuccess(result);
    }

    @Override
    protected void onEmpty() {
        if (wrapped != null)
            wrapped.onEmpty();
    }
}
