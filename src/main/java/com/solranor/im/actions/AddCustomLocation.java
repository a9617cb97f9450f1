/*
 * Builds the request that adds a custom location, copying text fields and coordinates from a
 * parsed location into the request parameters.
 */
package com.solranor.im.actions;

import android.text.TextUtils;

import com.solranor.im.mvp.bean.parser.CustomLocationParser;

public class AddCustomLocation extends ApiRequest {

    /**
     * Name, description and place are skipped when null or empty, so those keys are absent instead
     * of holding "". The place value is stored under the key phone. Longitude and latitude are
     * always written, as decimal strings.
     */
    public AddCustomLocation setLocation(CustomLocationParser location) {
        if (!TextUtils.isEmpty(location.getName())) {
            this.putString("name", location.getName());
        }
        if (!TextUtils.isEmpty(location.getDescription())) {
            this.putString("description", location.getDescription());
        }
        if (!TextUtils.isEmpty(location.getPlace())) {
            this.putString("phone", location.getPlace());
        }
        this.putDouble("longitude", location.getLongitude());
        this.putDouble("latitude", location.getLatitude());
        return this;
    }

    @Override
    public String getPath() {
        return "/service/location/add_custom_location";
    }
}
