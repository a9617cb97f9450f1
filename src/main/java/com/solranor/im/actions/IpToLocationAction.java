package com.solranor.im.actions;

/**
 * Asks the server where the client's IP address is; the reply carries longitude and latitude.
 */
public class IpToLocationAction extends ApiRequest {

    @Override
    public String getPath() {
        return ApiPaths.IP_TO_LOCATION_PATH;
    }
}
