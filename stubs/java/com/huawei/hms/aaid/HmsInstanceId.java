/*
 * Stand-in for Huawei HMS push (com.huawei.hms:push, not served): there are no HMS core services on this
 * machine, so a token request fails with an ApiException.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(907135000, "HMS core not available");
    }
}
