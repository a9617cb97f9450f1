/*
 * Stand-in for the Aliyun SLS log entry (not served): the key/value fields of one entry.
 */
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> content = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        content.put(key, value);
    }

    public void putContent(String key, int value) {
        content.put(key, String.valueOf(value));
    }

    public void putContent(String key, long value) {
        content.put(key, String.valueOf(value));
    }

    public Map<String, String> getContent() {
        return content;
    }
}
