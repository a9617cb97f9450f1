/*
 * Sign-in request collecting profile fields, a password and a verification code token. Each setter
 * writes one key.
 */
package com.solranor.im.actions;

public class SignIn extends ApiRequest {


    public SignIn setBirthday(String birthday) {
        this.putString("birthday", birthday);
        return this;
    }

    /**
     * gender and marriage are ints sent as decimal strings, with zero kept.
     */
    public SignIn setGender(int gender) {
        this.putInt("gender", gender);
        return this;
    }

    public SignIn setMarriage(int marriage) {
        this.putInt("marriage", marriage);
        return this;
    }

    public SignIn setNickName(String nickName) {
        this.putString("nickName", nickName);
        return this;
    }

    /**
     * A null or empty password is sent as "" and not omitted.
     */
    public SignIn setPassword(String password) {
        this.putString("password", password);
        return this;
    }

    public SignIn setProfile(String profile) {
        this.putString("profile", profile);
        return this;
    }

    /**
     * Stored under the snake_case key verification_code_token, unlike the camelCase keys of the
     * other fields.
     */
    public SignIn setVerificationCodeToken(String token) {
        this.putString("verification_code_token", token);
        return this;
    }

    @Override
    public String getPath() {
        return "/account/auth/signin";
    }
}
