/*
 * Base for every endpoint request. Subclasses fill a shared params object through the put helpers
 * and supply a path. prepare then attaches a response handler, and send hands the params, the host
 * plus the path, and that handler to NetworkClient. Every scalar is stored as a string, while
 * arrays and objects are stored as JSON values. prepare must run before send, because send passes
 * along whatever handler prepare stored.
 */
package com.solranor.im.actions;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.NetworkClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest {
    /**
     * Holds every parameter the setters put. send passes this same object, so keys put before send
     * are included.
     */
    JSONObject params = new JSONObject();
    protected BaseResponseHandler request;
    private boolean signRequired = true;

    /**
     * Doubles, ints, longs and booleans all go through putString, so 2.5 is stored as "2.5" and
     * true as "true".
     */
    protected void putDouble(String key, double value) {
        putString(key, String.valueOf(value));
    }

    protected void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    protected void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    /**
     * Null and empty both become "", so the key is always present. A JSONException is only
     * printed, and the key is then left unset.
     */
    protected void putString(String key, String value) {
        try {
            if (TextUtils.isEmpty(value)) {
                params.put(key, "");
            } else {
                params.put(key, value);
            }
        } catch (JSONException error) {
            error.printStackTrace();
        }
    }

    protected void putArray(String key, JSONArray value) {
        try {
            params.put(key, value);
        } catch (JSONException error) {
            error.printStackTrace();
        }
    }

    protected void putObject(String key, JSONObject value) {
        try {
            params.put(key, value);
        } catch (JSONException error) {
            error.printStackTrace();
        }
    }

    protected void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    /**
     * Null here makes send fall back to its fixed default host. Subclasses may return another
     * base.
     */
    public String getBaseUrl() {
        return null;
    }

    public JSONObject getParams() {
        return params;
    }

    /**
     * Sends the request to the base URL plus {@link #getPath()}.
     */
    public void send() {
        String baseUrl;
        baseUrl = this.getBaseUrl();
        // TextUtils.isEmpty treats both null and "" as missing, so either one selects the default
        // host.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://im-api.example";
        }
        NetworkClient.getInstance().request(ApiPaths.host(baseUrl) + getPath(), getParams(), this.request);
    }

    /**
     * Prepares the request with a response handler.
     */
    public ApiRequest prepare(BaseResponseHandler request) {
        this.request = request;
        // isSignRequired is read at this moment. A subclass override therefore beats
        // setSignRequired, and later changes do not reach the handler. A null handler throws
        // NullPointerException here.
        this.request.setReportError(this.isSignRequired());
        this.request.setErrorMessage(this.getPath());
        // False unless a subclass overrides isPost.
        this.request.setShowToastOnEmpty(this.isPost());
        return this;
    }

    /**
     * Only matters for subclasses that do not override isSignRequired, and only when called before
     * prepare.
     */
    public ApiRequest setSignRequired(boolean signRequired) {
        this.signRequired = signRequired;
        return this;
    }

    public boolean isSignRequired() {
        return signRequired;
    }

    protected boolean isPost() {
        return false;
    }

    @NonNull
    @Override
    public String toString() {
        return getPath() + "<<<<<" + getParams();
    }

    public abstract String getPath();
}
