package com.uploader;

/**
 * A stand-in for the older uploader's callback: told whether the upload failed, and the uploaded
 * file's address.
 */
public interface ApiCallback {
    void onResult(boolean error, String response);
}
