package com.solranor.push.meizu;

/**
 * Keeps the token the Meizu push receiver got at its last registration (null after a failed one).
 */
public final class MeizuTokenStore {
    private static final MeizuTokenStore INSTANCE = new MeizuTokenStore();

    private String token;

    private MeizuTokenStore() {
    }

    public static MeizuTokenStore getInstance() {
        return INSTANCE;
    }

    public synchronized void setToken(String token) {
        this.token = token;
    }
}
