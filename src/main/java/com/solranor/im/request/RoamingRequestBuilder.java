package com.solranor.im.request;

import com.solranor.im.actions.NearbyPeopleTypeOneAction;

/**
 * The older roaming map's request: the people around a chosen point (/service/location/peoples, type 1, as the
 * current roaming map asks), a page at a time, for the signed-in account.
 */
public class RoamingRequestBuilder extends NearbyPeopleTypeOneAction {

    @Override
    public RoamingRequestBuilder setLocation(double latitude, double longitude) {
        super.setLocation(latitude, longitude);
        return this;
    }

    @Override
    public RoamingRequestBuilder setPage(int page) {
        super.setPage(page);
        return this;
    }

    public RoamingRequestBuilder setUserId(long userId) {
        putLong("accountID", userId);
        return this;
    }
}
