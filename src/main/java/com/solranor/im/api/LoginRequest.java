/*
 * Extends ApiRequest directly rather than CallbackRequest, so it has no setCallback and is sent by
 * ApiRequest's own send; each setter puts one field and returns this for chaining.
 */
package com.solranor.im.api;

import com.solranor.im.actions.ApiRequest;

/**
 * Signs in with a mobile and its password from this device.
 */
public class LoginRequest extends ApiRequest {

    @Override
    public String getPath() {
        return "/account/auth/login";
    }

    public LoginRequest setMobile(String mobile) {
        putString("mobile", mobile);
        return this;
    }

    public LoginRequest setPassword(String password) {
        putString("password", password);
        return this;
    }

    public LoginRequest setDeviceId(String deviceId) {
        putString("deviceId", deviceId);
        return this;
    }
}
