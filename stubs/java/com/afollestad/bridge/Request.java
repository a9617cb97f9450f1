package com.afollestad.bridge;

import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * A stand-in for Bridge's Request (see {@link Bridge}): the POST, made when the response is asked for.
 */
public final class Request {
    private static final OkHttpClient client = new OkHttpClient();
    private final RequestBuilder builder;

    Request(RequestBuilder builder) {
        this.builder = builder;
    }

    public Response response() throws BridgeException {
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(builder.url)
                .post(builder.form.builder.build())
                .build();
        try (okhttp3.Response response = client.newCall(request).execute()) {
            return new Response(builder.url, response.code(), response.body() == null ? "" : response.body().string());
        } catch (IOException e) {
            throw new BridgeException(e);
        }
    }
}
