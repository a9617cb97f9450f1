// A stand-in for the WeChat open SDK's request base class (the fields the app sets).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
