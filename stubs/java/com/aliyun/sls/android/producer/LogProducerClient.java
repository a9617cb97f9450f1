/*
 * Stand-in for the Aliyun SLS log producer client (not served): the real one queues entries and uploads them
 * to the log service. Here each entry handed to a client is kept, in order, in `logs` (none is uploaded).
 */
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogProducerClient {
    /** The entries handed to the clients, oldest first (none was sent). */
    public static final List<Log> logs = Collections.synchronizedList(new ArrayList<>());

    private final LogProducerConfig config;

    public LogProducerClient(LogProducerConfig config) {
        this.config = config;
    }

    public void addLog(Log log) {
        logs.add(log);
    }
}
