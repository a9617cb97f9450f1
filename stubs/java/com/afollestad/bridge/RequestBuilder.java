package com.afollestad.bridge;

/**
 * A stand-in for Bridge's RequestBuilder (see {@link Bridge}): a POST of a form body.
 */
public final class RequestBuilder {
    final String url;
    Form form = new Form();

    RequestBuilder(String url) {
        this.url = url;
    }

    public RequestBuilder body(Form form) {
        this.form = form;
        return this;
    }

    public Request request() throws BridgeException {
        return new Request(this);
    }
}
