// A stand-in for the WeChat open SDK (a billing and sharing service that can't run here): the
// members the app calls. No WeChat app is installed, so nothing is sent and a payment stays unpaid.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands a request to the WeChat app; false when it was not sent. */
    boolean sendReq(BaseReq req);
}
