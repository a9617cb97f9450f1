/*
 * Stand-in for Tencent's place search (com.tencent.map:tencent-map-vector-sdk lbssearch, not served; the real one
 * asks Tencent's web service). No search service is reachable here: every request fails through its listener.
 */
package com.tencent.lbssearch;

import android.content.Context;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

public class TencentSearch {

    public TencentSearch(Context context) {
    }

    public void geo2address(Geo2AddressParam param, HttpResponseListener<Geo2AddressResultObject> listener) {
        listener.onFailure(-1, "place search service not available", null);
    }
}
