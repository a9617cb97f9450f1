/*
 * Stand-in for the Meizu push SDK's registration result (not served): the result code ("200" on success) and
 * the push id the service assigned.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    public String code;
    private String pushId;

    public RegisterStatus(String code, String pushId) {
        this.code = code;
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
