/*
 * Account connect request carrying a device description object and an avn string.
 */
package com.solranor.im.actions;

import org.json.JSONObject;

public class ConnectAccount extends ApiRequest {

    /**
     * Returning false means prepare reports false whatever setSignRequired was given.
     */
    @Override
    public boolean isSignRequired() {
        return false;
    }

    /**
     * The device object is nested as a JSON value rather than turned into a string.
     */
    public ConnectAccount setDevice(JSONObject device) {
        this.putObject("device", device);
        return this;
    }

    public ConnectAccount setAvn(String avn) {
        this.putString("avn", avn);
        return this;
    }

    @Override
    public String getPath() {
        return "/account/auth/connect";
    }
}
