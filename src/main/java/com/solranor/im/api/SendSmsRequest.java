package com.solranor.im.api;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.helper.JsonResponseHandler;

/**
 * Asks the server to send an SMS code to a mobile (the older screens' form of the verification code request); the
 * type says what the code is for (1 register, 3 a new mobile).
 */
public class SendSmsRequest extends ApiRequest {

    @Override
    public String getPath() {
        return "/account/auth/verification_code_send";
    }

    public SendSmsRequest setType(int type) {
        putInt("type", type);
        return this;
    }

    public SendSmsRequest setCountryCode(String code) {
        putString("code", code);
        return this;
    }

    public SendSmsRequest setMobile(String mobile) {
        putString("mobile", mobile);
        return this;
    }

    public SendSmsRequest setListener(JsonResponseHandler listener) {
        prepare(listener);
        return this;
    }
}
