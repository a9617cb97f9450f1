/*
 * Process-wide static lookups shared by all bridge code: a map from page host to app id, filled
 * after a successful config call, and a map from local image id to file path. Entries stay until
 * clearAll.
 */
package com.solranor.jsbridge;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BridgeRegistry {
    private static Map<String, String> appIdsByHost = new HashMap<>();
    private static Map<String, String> localPaths = new HashMap<>();

    public static void putAppId(String host, String appId) {
        appIdsByHost.put(host, appId);
    }

    public static void putLocalPath(String localId, String path) {
        localPaths.put(localId, path);
    }

    public static void clearAll() {
        appIdsByHost.clear();
        localPaths.clear();
    }

    public static String getAppIdByHost(String host) {
        return appIdsByHost.get(host);
    }

    /**
     * Only the host part of the URL is used; a malformed URL logs the error and returns null.
     */
    public static String getAppIdForUrl(String url) {
        try {
            URL _url = new URL(url);
            return getAppIdByHost(_url.getHost());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getLocalPath(String localId) {
        return localPaths.get(localId);
    }
}
