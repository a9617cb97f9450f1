/*
 * Stand-in for the Aliyun SLS log producer (aliyun-log-android-sdk, not served; the real one runs a native
 * C producer): where and as whom the app's moment-behaviour log entries would be uploaded. Nothing is sent.
 */
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {
    final String endpoint;
    final String project;
    final String logstore;
    String source;
    String accessKeyId;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore) {
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
    }
}
