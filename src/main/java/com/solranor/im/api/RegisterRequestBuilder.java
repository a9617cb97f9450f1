/*
 * Each setter puts one field under its server key and returns this for chaining. The device info
 * goes in as a nested JSON object, and gender and marriage go in as integers. execute only calls
 * send.
 */
package com.solranor.im.api;

import org.json.JSONObject;

/**
 * Registers a mobile with the SMS code it got (and that code's token), its profile and password.
 */
public class RegisterRequestBuilder extends CallbackRequest<RegisterRequestBuilder> {
    @Override
    public String getPath() {
        return "/account/auth/signin";
    }

    public RegisterRequestBuilder setCountryCode(String code) {
        putString("code", code);
        return this;
    }

    public RegisterRequestBuilder setMobile(String mobile) {
        putString("mobile", mobile);
        return this;
    }

    public RegisterRequestBuilder setNickName(String nickName) {
        putString("nickName", nickName);
        return this;
    }

    public RegisterRequestBuilder setVerificationCode(String code) {
        putString("verificationCode", code);
        return this;
    }

    public RegisterRequestBuilder setDeviceInfo(JSONObject device) {
        putObject("device", device);
        return this;
    }

    public RegisterRequestBuilder setToken(String token) {
        putString("token", token);
        return this;
    }

    public RegisterRequestBuilder setGender(int gender) {
        putInt("gender", gender);
        return this;
    }

    public RegisterRequestBuilder setMarriage(int marriage) {
        putInt("marriage", marriage);
        return this;
    }

    public RegisterRequestBuilder setPassword(String password) {
        putString("password", password);
        return this;
    }

    public RegisterRequestBuilder setProfileImage(String profile) {
        putString("profile", profile);
        return this;
    }

    /**
     * With a callback set and the inherited request still null, the request is handed to
     * HttpRequestManager; otherwise ApiRequest sends it.
     */
    public void execute() {
        send();
    }
}
