// A stand-in for the Aliyun OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served here):
// the storage server refused an upload; it carries the HTTP status and the server's reply.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    private final int statusCode;
    private final String rawMessage;

    public ServiceException(int statusCode, String rawMessage) {
        super("HTTP " + statusCode);
        this.statusCode = statusCode;
        this.rawMessage = rawMessage;
    }

    public String getErrorCode() {
        return String.valueOf(statusCode);
    }

    public String getRequestId() {
        return "";
    }

    public String getHostId() {
        return "";
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
