package com.http;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.mvp.net.HttpRequestManager;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Sends a request to a path of the API host through HttpRequestManager and answers its result: the
 * value of the reply's message when it holds one field (e.g. a token), else the message's JSON
 * text; on failure the error message. A path may carry its fields as a query ("/path?a=1&b=2").
 */
public class ApiClient {

    public static void request(int method, String path, ApiCallback callback, JSONObject params) {
        int query = path.indexOf('?');
        ApiRequest request = new ApiRequest() {
            {
                if (query >= 0) {
                    for (String pair : path.substring(query + 1).split("&")) {
                        int eq = pair.indexOf('=');
                        putString(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
                    }
                }
                if (params != null) {
                    for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        putString(key, params.optString(key));
                    }
                }
            }

            @Override
            public String getPath() {
                return query < 0 ? path : path.substring(0, query);
            }
        };
        HttpRequestManager.getInstance().attachToCallback(request, new HttpRequestManager.JsonCallback() {
            @Override
            public void onJson(JSONObject message) {
                callback.onResult(true, message.length() == 1 ? message.opt(message.keys().next()).toString() : message.toString());
            }

            @Override
            protected void onMessage(String message) {
                callback.onResult(false, message);
            }
        });
    }
}
