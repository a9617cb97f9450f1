package com.solranor.im.mvp.sign;

import com.solranor.im.mvp.net.HttpRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared sign-in response handler; a reply without "account" is handled as a failure message, so loading is hidden.
 */
class SignInCallback extends HttpRequestManager.JsonCallback {
    final SignInPresenter<?> presenter;

    SignInCallback(final SignInPresenter<?> presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onMessage(String message) {
        // Failure only hides loading; no error is passed to the view.
        if (presenter.viewRef.get() != null) {
            presenter.viewRef.get().hideLoading();
        }
    }

    @Override
    public void onJson(JSONObject data) {
        try {
            JSONObject accountData = data.getJSONObject("account");
            SignInPresenter.handleSignInResponse(this.presenter, accountData);
        } catch (JSONException e) {
            e.printStackTrace();
            onMessage(e.getMessage());
        }
    }
}
