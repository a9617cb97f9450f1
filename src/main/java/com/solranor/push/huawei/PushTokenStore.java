package com.solranor.push.huawei;

/**
 * Keeps the token the Huawei push receiver was handed last (null when none).
 */
public final class PushTokenStore {
    private static final PushTokenStore INSTANCE = new PushTokenStore();

    private String token;

    private PushTokenStore() {
    }

    public static PushTokenStore getInstance() {
        return INSTANCE;
    }

    public synchronized void setToken(String token) {
        this.token = token;
    }
}
