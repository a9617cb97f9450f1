// A stand-in for the WeChat open SDK's factory: the API it makes finds no WeChat app on this
// device, so it sends nothing (a payment through it stays unpaid); it keeps each request it was
// handed, in order, in `requests`.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXAPIFactory {
    /** The requests handed to the API, oldest first (none was sent). */
    public static final List<BaseReq> requests = Collections.synchronizedList(new ArrayList<>());

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                requests.add(req);
                return false;
            }
        };
    }
}
