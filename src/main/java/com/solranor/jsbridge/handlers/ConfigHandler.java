/*
 * Checks a page's request for a list of bridge APIs against a remote config endpoint and remembers
 * the granted list per host. handle requires appId, timestamp, nonceStr, signature and apiList in
 * the data object, and posts them with the URL last given to setUrl. On a successful response it
 * caches apiList under that host and records the returned appId in BridgeRegistry. isApiAllowed
 * later answers from that cache for the current host, so setUrl must be called before handle and
 * before isApiAllowed for the hosts to match.
 */
package com.solranor.jsbridge.handlers;

import android.content.Context;

import androidx.annotation.NonNull;

import com.solranor.im.actions.ApiPaths;
import com.solranor.im.actions.ApiResponse;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.NetworkClient;
import com.solranor.jsbridge.BridgeCallback;
import com.solranor.jsbridge.BridgeRegistry;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigHandler extends BaseBridgeHandler {
    // api列表缓存, key: host  value: api list
    private Map<String, JSONArray> apiCache = new HashMap<>();
    /**
     * Set only by setUrl; handle reads this field at call time and ignores its own url parameter.
     */
    private String url;
    /**
     * Host of url, or null when url is malformed; it is the key for apiCache and for
     * BridgeRegistry.
     */
    private String host;

    public ConfigHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(String url, Object data, BridgeCallback callback) {//获取页面开放api, 用来判断指定功能是否有权限
        if (data instanceof JSONObject) {
            try {
                // Each required key is checked in turn, and the first missing one ends the call
                // with its own error message.
                if (!((JSONObject) data).has("appId")) {
                    if (callback != null) {
                        callback.fail(BridgeCallback.CODE_ERROR, "appId is not exit");
                    }
                    return;
                }
                if (!((JSONObject) data).has("timestamp")) {
                    if (callback != null) {
                        callback.fail(BridgeCallback.CODE_ERROR, "timestamp is not exit");
                    }
                    return;
                }
                if (!((JSONObject) data).has("nonceStr")) {
                    if (callback != null) {
                        callback.fail(BridgeCallback.CODE_ERROR, "nonceStr is not exit");
                    }
                    return;
                }
                if (!((JSONObject) data).has("signature")) {
                    if (callback != null) {
                        callback.fail(BridgeCallback.CODE_ERROR, "signature is not exit");
                    }
                    return;
                }

                if (((JSONObject) data).has("apiList")) {
                    String appId = ((JSONObject) data).getString("appId");
                    String timestamp = ((JSONObject) data).getString("timestamp");
                    String nonceStr = ((JSONObject) data).getString("nonceStr");
                    String signature = ((JSONObject) data).getString("signature");
                    JSONArray _apiList = ((JSONObject) data).getJSONArray("apiList");

                    // Copied into locals so the response handler uses this request's URL and host,
                    // even if setUrl runs again before the response arrives.
                    String currentUrl = this.url;
                    String currentHost = this.host;
                    JSONObject params = new JSONObject();
                    params.put("appId", appId);
                    // timestamp is sent as a number: "12345" becomes 12345, while a non-numeric
                    // string throws NumberFormatException, which the catch below reports as params
                    // error.
                    params.put("timestamp", Long.valueOf(timestamp));
                    params.put("nonceStr", nonceStr);
                    params.put("signature", signature);
                    params.put("apiList", _apiList);
                    params.put("url", currentUrl);

                    BaseResponseHandler handler = new BaseResponseHandler()
                    {
                        @Override
                        public void handleResponse(JSONObject response)
                        {
                            // A null response is treated as no connection and reported as a
                            // cancel.
                            if (response == null) {
                                callback.fail(BridgeCallback.CODE_CANCEL, "internal error, device may not be connected!");
                                return;
                            }

                            ApiResponse zugaResponse = new ApiResponse(response);
                            // An error type of 0 counts as success; any other type is passed
                            // through as the failure code, together with the server's message.
                            if (zugaResponse.getErrorType() == 0) {
                                // The cache is updated before appId is read, so the API list is
                                // granted even if the response data lacks an appId.
                                apiCache.put(currentHost, _apiList);
                                try {
                                    JSONObject responseData = zugaResponse.getData();
                                    // Records the appId returned by the server, not the one sent
                                    // in the request.
                                    BridgeRegistry.putAppId(currentHost, responseData.getString("appId"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                callback.succeed(null);
                            } else {
                                callback.fail(zugaResponse.getErrorType(), zugaResponse.getErrorMessage());
                            }
                        }

                        @Override
                        protected void onSuccess(JSONObject data)
                        {
                        }
                    };

                    handler.setReportError(false);
                    NetworkClient.getInstance().request(ApiPaths.host("https://open.example/open/js/config"), params, handler);
                } else {
                    if (callback != null) {
                        callback.fail(BridgeCallback.CODE_ERROR, "apiList is not exit");
                    }
                    return;
                }
            } catch (JSONException | NumberFormatException e) {
                // Covers JSON type errors and a non-numeric timestamp.
                callback.fail(BridgeCallback.CODE_ERROR, "params error.");
            }

        }
    }

    /**
     * Records the page URL and derives its host; a malformed URL leaves host null, so later
     * lookups match only entries cached under a null host.
     */
    public void setUrl(String url) {
        this.url = url;
        try {
            URL uri = new URL(url);
            this.host = uri.getHost();
        } catch (MalformedURLException e) {
            this.host = null;
            e.printStackTrace();
        }
    }

    public boolean isApiAllowed(@NonNull String api) throws JSONException{
        // Only the host from the last setUrl is consulted; a host that never completed a
        // successful config call has no entry, so every API is refused.
        if (apiCache.containsKey(host)) {
            JSONArray apiList = apiCache.get(host);
            if (apiList != null && apiList.length() != 0) {
                for (int i = 0; i < apiList.length(); i ++) {
                    // getString coerces each entry to text, and the match is an exact,
                    // case-sensitive string comparison.
                    String apiObj = apiList.getString(i);
                    if (api.equals(apiObj)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
