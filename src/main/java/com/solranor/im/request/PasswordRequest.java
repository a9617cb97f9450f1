/*
 * Each setter stores one value under the server's field name and returns the request, so all the
 * fields can be chained before sending.
 */
package com.solranor.im.request;

import com.solranor.im.api.CallbackRequest;

/**
 * Sets a new password for a mobile with the SMS code it got.
 */
public class PasswordRequest extends CallbackRequest<PasswordRequest> {
    @Override
    public String getPath() {
        return "/account/mine/edit_password";
    }

    public PasswordRequest setMobile(String value) {
        putString("mobile", value);
        return this;
    }

    public PasswordRequest setCountryCode(String value) {
        // The country code is sent under "code", while the SMS code has its own key,
        // "verificationCode".
        putString("code", value);
        return this;
    }

    public PasswordRequest setPassword(String value) {
        putString("newPassword", value);
        return this;
    }

    public PasswordRequest setVerificationCode(String value) {
        putString("verificationCode", value);
        return this;
    }
}
