// A stand-in for the Aliyun OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served here):
// gives the temporary token an upload is sent with; the app fetches it from its server.
package com.alibaba.sdk.android.oss.common.auth;

public abstract class OSSFederationCredentialProvider {
    public abstract OSSFederationToken getFederationToken();
}
