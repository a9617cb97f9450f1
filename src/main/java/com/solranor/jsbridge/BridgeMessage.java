/*
 * One bridge message; null fields are left out when serialized.
 */
package com.solranor.jsbridge;

public class BridgeMessage {
    public String callbackId;
    public Object data;
    public String handlerName;
    public String responseId;
    public Object responseData;
}
