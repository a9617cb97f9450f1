/*
 * Receives a vendor-tagged client id on registration, or a failure.
 */
package com.solranor.push;

public interface PushRegisterCallback {

    void onClientId(PushChannel.PushVendor vendor, String clientId);

    void onFailure(int code, String message);
}
