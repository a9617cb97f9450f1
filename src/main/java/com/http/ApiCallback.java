package com.http;

/**
 * The answer of an {@link ApiClient} request: whether it succeeded, and its result.
 */
public interface ApiCallback {
    void onResult(boolean isSuccess, String responseBody);
}
