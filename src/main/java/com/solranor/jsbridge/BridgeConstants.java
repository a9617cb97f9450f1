/*
 * Names shared by the Java side and the injected page script: the bridge and interface names, the
 * signal URL scheme and the signal keys.
 */
package com.solranor.jsbridge;

public class BridgeConstants {
    public static final String bridgeName = "BainuBridge";
    public static final String interfaceName = "BainuBridgeInterface";
    public static final String scheme = "https";
    public static final String queueMessageKey = "__WVJB_QUEUE_MESSAGE__";
    public static final String bridgeLoadedKey = "__BRIDGE_LOADED__";
}
