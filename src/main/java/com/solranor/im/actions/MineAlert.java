/*
 * Updates the user's alert switches, sending each chosen flag as "true" or "false".
 */
package com.solranor.im.actions;

public class MineAlert extends ApiRequest {

    /**
     * Returning false means prepare always reports false here.
     */
    @Override
    public boolean isSignRequired() {
        return false;
    }

    /**
     * Each flag is written only when its setter is called, so unset flags stay absent from the
     * params. Calling a setter twice keeps the last value.
     */
    public MineAlert setAlert(boolean alert) {
        this.putBoolean("alert", alert);
        return this;
    }

    public MineAlert setAlertAudio(boolean alertAudio) {
        this.putBoolean("alertAudio", alertAudio);
        return this;
    }

    public MineAlert setAlertName(boolean alertName) {
        this.putBoolean("alertName", alertName);
        return this;
    }

    public MineAlert setAlertShake(boolean alertShake) {
        this.putBoolean("alertShake", alertShake);
        return this;
    }

    @Override
    public String getPath() {
        return "/account/mine/alert";
    }
}
