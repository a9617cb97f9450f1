package com.afollestad.bridge;

import okhttp3.FormBody;

/**
 * A stand-in for Bridge's Form (see {@link Bridge}): url-encoded form fields.
 */
public final class Form {
    final FormBody.Builder builder = new FormBody.Builder();

    public Form add(String name, Object value) {
        builder.add(name, String.valueOf(value));
        return this;
    }
}
