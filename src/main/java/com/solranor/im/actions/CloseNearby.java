/*
 * Request with no parameters that closes nearby location.
 */
package com.solranor.im.actions;

public class CloseNearby extends ApiRequest {

    /**
     * Always false, so setSignRequired has no effect on this request.
     */
    @Override
    public boolean isSignRequired() {
        return false;
    }

    @Override
    public String getPath() {
        return "/service/location/close_nearby";
    }
}
