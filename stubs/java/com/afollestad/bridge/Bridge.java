package com.afollestad.bridge;

/**
 * A stand-in for afollestad's Bridge HTTP library (not served): the form POST chain the app calls,
 * {@code Bridge.post(url).body(form).request().response().throwIfNotSuccess().asJsonObject()},
 * sent with OkHttp.
 */
public final class Bridge {
    private Bridge() {
    }

    public static RequestBuilder post(String url) {
        return new RequestBuilder(url);
    }
}
