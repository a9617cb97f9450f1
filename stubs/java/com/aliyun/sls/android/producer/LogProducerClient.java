/*
 * Stand-in for the Aliyun SLS log producer client (not served): the real one queues entries and uploads them
 * to the log service. Here the entries are accepted and dropped.
 */
package com.aliyun.sls.android.producer;

public class LogProducerClient {
    private final LogProducerConfig config;

    public LogProducerClient(LogProducerConfig config) {
        this.config = config;
    }

    public void addLog(Log log) {
    }
}
