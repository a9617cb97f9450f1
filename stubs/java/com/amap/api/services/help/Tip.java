/*
 * Stand-in for AMap search's input Tip (not served): one suggestion for what is typed, or a place made into one.
 */
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private String poiId;
    private LatLonPoint point;
    private String name;
    private String address;
    private String adcode;

    public String getPoiID() {
        return poiId;
    }

    public void setID(String poiId) {
        this.poiId = poiId;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public void setPostion(LatLonPoint point) {
        this.point = point;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }
}
