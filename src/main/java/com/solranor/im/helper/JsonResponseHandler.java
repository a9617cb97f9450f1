package com.solranor.im.helper;

/**
 * A response handler whose failures (the server's error message) come to onFailure.
 */
public abstract class JsonResponseHandler extends BaseResponseHandler {

    @Override
    protected void onError(String errorMessage) {
        onFailure(errorMessage);
    }

    protected void onFailure(String message) {
    }
}
