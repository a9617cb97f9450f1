/*
 * Stand-in for Tencent place search's reverse geocoding result (not served): the places around the point.
 */
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.Poi;

import java.util.List;

public class Geo2AddressResultObject {
    public ReverseAddressResult result;

    public static class ReverseAddressResult {
        public List<Poi> pois;
    }
}
