/*
 * Wraps one server reply object. It accepts both the short keys M, ET and EM and the long keys
 * message, errorType and errorMessage, and exposes the payload, the error type and the error
 * message.
 */
package com.solranor.im.actions;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    private JSONObject data;
    private int errorType;
    private String errorMessage;

    /**
     * <pre>
     *     {
     *         "M": {},
     *     	"ET": 0,
     *     	"EM": ""
     *     }
     * </pre>
     */
    public ApiResponse(JSONObject obj) {
        // A value of the wrong type throws and skips every later key. Fields not reached keep null
        // or 0.
        try {
            if (obj.has("M")) {
                // optJSONObject gives null when M is not an object, while the getJSONObject used
                // for message throws instead.
                this.data = obj.optJSONObject("M");
            }
            if (obj.has("ET")) {
                this.errorType = obj.getInt("ET");
            }
            if (obj.has("EM")) {
                this.errorMessage = obj.getString("EM");
            }
            // Long keys are read after short ones, so when both are present the long one wins. For
            // example, ET 0 with errorType 5 gives 5.
            if (obj.has("errorType")) {
                this.errorType = obj.getInt("errorType");
            }
            if (obj.has("errorMessage")) {
                this.errorMessage = obj.getString("errorMessage");
            }
            if (obj.has("message")) {
                this.data = obj.getJSONObject("message");
            }
        } catch (JSONException error) {
            error.printStackTrace();
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorType() {
        return errorType;
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    @NonNull
    public String toString() {
        return "ZugaResponse{" +
                "M=" + data +
                ", ET=" + errorType +
                ", EM='" + errorMessage + '\'' +
                '}';
    }
}
