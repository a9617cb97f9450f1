package com.solranor.im.api;

/**
 * Moves the signed-in account to a new mobile, proved by its password and the SMS code the new mobile got.
 */
public class ChangeMobileRequest extends CallbackRequest<ChangeMobileRequest> {
    @Override
    public String getPath() {
        return "/account/mine/edit_mobile";
    }

    public ChangeMobileRequest setPassword(String value) {
        putString("password", value);
        return this;
    }

    public ChangeMobileRequest setPhone(String value) {
        putString("mobile", value);
        return this;
    }

    public ChangeMobileRequest setVerificationCode(String value) {
        putString("verificationCode", value);
        return this;
    }

    public ChangeMobileRequest setCountryCode(String value) {
        putString("code", value);
        return this;
    }
}
