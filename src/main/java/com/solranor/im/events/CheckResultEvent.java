package com.solranor.im.events;

/**
 * The result of a check the user passed (sign-in, password, SMS code): the token the server gave,
 * read also as the password token, and the verification code's token.
 */
public class CheckResultEvent {
    private String token;
    private String verificationCodeToken;

    public void setToken(String token) {
        this.token = token;
    }

    public void setCode(String code) {
        this.verificationCodeToken = code;
    }

    public void setResult(String result) {
        this.verificationCodeToken = result;
    }

    public String getToken() {
        return token;
    }

    public String getPasswordToken() {
        return token;
    }

    public String getVerificationCodeToken() {
        return verificationCodeToken;
    }
}
