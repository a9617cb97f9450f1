package com.afollestad.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stand-in for Bridge's Response (see {@link Bridge}): status and body text of a reply.
 */
public final class Response {
    private final String url;
    private final int code;
    private final String body;

    Response(String url, int code, String body) {
        this.url = url;
        this.code = code;
        this.body = body;
    }

    public Response throwIfNotSuccess() throws BridgeException {
        if (code < 200 || code >= 300) {
            throw new BridgeException(new IllegalStateException("HTTP " + code + " from " + url));
        }
        return this;
    }

    public JSONObject asJsonObject() throws BridgeException {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new BridgeException(e);
        }
    }
}
