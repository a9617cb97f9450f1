/*
 * The constructor fixes the code type, and the chained setters add the country code and mobile
 * before execute sends the request.
 */
package com.solranor.im.request;

import com.solranor.im.api.CallbackRequest;

/**
 * Asks for the SMS code that allows a new password (verification code type 2).
 */
public class PasswordResetRequest extends CallbackRequest<PasswordResetRequest> {
    public PasswordResetRequest() {
        // This is set at construction, so every instance carries this type whatever setters run
        // afterwards.
        putInt("type", 2);
    }

    @Override
    public String getPath() {
        return "/account/auth/verification_code_send";
    }

    public PasswordResetRequest setCountryCode(String value) {
        putString("code", value);
        return this;
    }

    public PasswordResetRequest setMobile(String value) {
        putString("mobile", value);
        return this;
    }

    public void execute() {
        send();
    }
}
