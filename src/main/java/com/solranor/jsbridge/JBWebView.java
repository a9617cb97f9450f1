/*
 * Hosts a two-way JSON message bridge between native code and page JavaScript on a WebView. When
 * the page signals it has loaded, injectBridge evaluates the bundled bridge script and flushes
 * messages queued before then; after that, queueMessage dispatches straight into the page. When
 * the page signals pending calls, fetchMessageQueue pulls the JavaScript queue as a JSON array and
 * handleMessages routes each entry. Replies go to a stored response callback by responseId, and
 * requests go to the handler registered under handlerName, together with a BridgeCallback that
 * queues the reply back.
 */
package com.solranor.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solranor.jsbridge.handlers.ShareLinkHandler;
import com.solranor.jsbridge.handlers.ShareHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;
import org.json.JSONObject;

/**
 * Java type | JavaScript Type
 * null 	null
 * boolean 	Boolean
 * Integer/Float/Double 	Number
 * String 	String
 * JSONObject 	Object
 * JSONArray 	Array
 */

public abstract class JBWebView extends WebView {
    /**
     * Holds messages sent before the bridge script is injected; injectBridge sets it to null,
     * which queueMessage reads as the signal to dispatch at once.
     */
    private ArrayList<BridgeMessage> pendingMessages = new ArrayList<>();
    /**
     * Bridge script read from assets on the first injection and reused on later page loads.
     */
    private String bridgeScript;
    /**
     * Reply callbacks keyed by the id of an outgoing request; handleMessages removes each one on
     * its first match, so a callback runs at most once.
     */
    private Map<String, MessageCallback> responseCallbacks = new HashMap<>();
    /**
     * Handlers keyed by the name the page puts in handlerName; registerHandler never stores an
     * empty name or a null handler.
     */
    private Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private long callbackId = 0;

    private JsInterface jsInterface = new JsInterface();

    public JBWebView(Context context) {
        this(context, null);
    }

    public JBWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JBWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    /**
     * Static entry point that forwards to the private sendResponseToJs of the given view.
     */
    public static void sendResultToJs(JBWebView jbWebView, String res) {
        jbWebView.sendResponseToJs(res);
    }

    public static void runScript(JBWebView jbWebView, String js) {
        jbWebView.loadScript(js);
    }

    /**
     * Package-private way for bridge classes to queue a message; it follows the same
     * before-and-after-injection rule as queueMessage.
     */
    static void enqueueMessage(JBWebView jbWebView, BridgeMessage message) {
        jbWebView.queueMessage(message);
    }

    private String readStream(InputStream assetStream) {
        String ret = "";
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // content as one token; an empty stream has no token, and the method returns an empty
            // string.
            Scanner s = new Scanner(assetStream, "UTF-8").useDelimiter("\\A");
            if (s.hasNext()) ret = s.next();
            assetStream.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return ret;
    }

    /**
     * Serializes one message and calls the page-side receiver with it as a single-quoted
     * JavaScript string literal.
     */
    private void dispatchMessage(BridgeMessage message) {
        JSONObject jsonObject = toJsonObject(message);
        String json = jsonObject.toString();
        // Escaping is needed because the JSON is embedded inside '...' in the script below; an
        // unescaped quote or line break in any value would end the literal and break the
        // statement.
        json = escapeForJs(json);
        String js = "BainuBridge._handleMessageFromJava('"+json+"');";
        evaluateScript(js);
    }

    // java 和 js 之间交换数据时, 对一些字符需要进行转换
    private String escapeForJs(String message) {
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again; for example, it's becomes it\'s, and a newline becomes the two
        // characters \n.
        return message.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\'", "\\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\f", "\\f");
    }

    @SuppressLint("CheckResult")
    private void evaluateScript(String js) {
        // Passes no callback, so the script's result is discarded.
        evaluateScriptWithCallback(js, null);
    }

    interface ResultCallback {
        void onResult(String result);
    }

    @SuppressLint("CheckResult")
    private void evaluateScriptWithCallback(String js, final ResultCallback callback) {
        // evaluateJavascript hands the script's result back serialized as JSON; with no callback
        // the value is dropped.
        evaluateJavascript(js, value->{
            if (callback != null) {
                // Only quoted results are unwrapped; other results, such as null, numbers or
                // objects, reach the callback as their raw JSON text.
                if (value != null && value.startsWith("\"") && value.endsWith("\"")) {
                    // a string comes as a JSON string literal, its quotes, backslashes and line
                    // breaks escaped
                    try {
                        // JSONTokener turns the literal back into plain text, for example
                        // "[{\"a\":1}]" becomes [{"a":1}]; a literal that cannot be parsed yields
                        // null.
                        value = (String) new JSONTokener(value).nextValue();
                    } catch (JSONException e) {
                        value = null;
                    }
                }
                callback.onResult(value);
            }
        });
    }

    @SuppressLint("CheckResult")
    public void fetchMessageQueue() {
        // The result is expected to be a JSON array string of queued messages, and it is routed
        // through handleFetchResult.
        evaluateScriptWithCallback("BainuBridge._fetchQueue()", result -> {
            handleFetchResult(result);
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = getSettings();
        // JavaScript must be enabled for both the injected bridge script and the registered
        // interface to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        // Registers JsInterface so that page script can call onResultForScript on window under the
        // interface name.
        addJavascriptInterface(jsInterface, BridgeConstants.interfaceName);
        setWebChromeClient(new WebChromeClient());
    }

    /**
     * 获取 js 消息队列是否存在数据
     * 不为空则处理
     */
    private void handleFetchResult(String js) {
        // An empty or null result means nothing was queued, so no parsing is attempted.
        if (!TextUtils.isEmpty(js)) {
            handleMessages(js);
        }
    }

    private class JsInterface {
        /**
         * Pending result callbacks keyed by callback id, filled through putCallback.
         */
        Map<String, ResultCallback> callbacks = new HashMap<>();

        void putCallback(String callbackId, ResultCallback callback) {
            callbacks.put(callbackId, callback);
        }

        @JavascriptInterface
        public void onResultForScript(String callbackId, String result) {
            // Using remove rather than get makes each callback fire at most once; an unknown or
            // repeated id is ignored.
            ResultCallback callback = callbacks.remove(callbackId);
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    /**
     * jsonObject 转换而来, key and value:
     * 		callbackId
     * 			value String
     * 		data
     * 			value Object
     * 		handlerName
     * 			value String, the name of js handler, when run message handlers
     * 		responseId
     * 			value String, for javascript call the native, and callback finish
     * 		responseData
     * 			value Object, for javascript call the native, and callback finish
     */
    private BridgeMessage parseMessage(JSONObject jsonObject) {
        // Only keys present in the object are copied, and absent ones stay null, which
        // handleMessages uses to tell replies (responseId set) from requests. getString coerces
        // numbers, so callbackId 1 in the example queue becomes the string "1".
        BridgeMessage message = new BridgeMessage();
        try {
            if (jsonObject.has("callbackId")) {
                message.callbackId = jsonObject.getString("callbackId");
            }
            if (jsonObject.has("data")) {
                message.data = jsonObject.get("data");
            }
            if (jsonObject.has("handlerName")) {
                message.handlerName = jsonObject.getString("handlerName");
            }
            if (jsonObject.has("responseId")) {
                message.responseId = jsonObject.getString("responseId");
            }
            if (jsonObject.has("responseData")) {
                message.responseData = jsonObject.get("responseData");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Builds a javascript: URL that calls onResultForScript with the callbackId field and the
     * result; the result is inserted verbatim, so it must already be a valid JavaScript expression
     * such as a quoted string.
     */
    private void sendResponseToJs(String result) {
        String javascriptCommand = "javascript:window." +
                BridgeConstants.interfaceName + ".onResultForScript(" +
                callbackId + "," +
                result +
                ")";
        loadUrl(javascriptCommand);
    }

    /**
     * Runs the script through a javascript: URL; unlike evaluateScript, no result comes back.
     */
    private void loadScript(String script) {
        String javascriptCommand = "javascript:" + script;
        loadUrl(javascriptCommand);
    }

    /**
     * Inverse of parseMessage: null fields are left out, so a reply carries only responseId and,
     * when non-null, responseData.
     */
    private JSONObject toJsonObject(BridgeMessage message) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (message.callbackId != null) {
                jsonObject.put("callbackId", message.callbackId);
            }
            if (message.data != null) {
                jsonObject.put("data", message.data);
            }
            if (message.handlerName != null) {
                jsonObject.put("handlerName", message.handlerName);
            }
            if (message.responseId != null) {
                jsonObject.put("responseId", message.responseId);
            }
            if (message.responseData != null) {
                jsonObject.put("responseData", message.responseData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * [{"callbackId":1,"data":["main3","main33"],"handlerName":"main"},{"callbackId":2,"data":["main3","main33"],"handlerName":"main"}]
     *
     * @param messageQueue [{"callbackId":1,"data":["main3","main33"],"handlerName":"main"},{"callbackId":2,"data":["main3","main33"],"handlerName":"main"}]
     */
    private void handleMessages(String messageQueue) {
        if (!TextUtils.isEmpty(messageQueue)) {
            try {
                // The whole queue is parsed as one array; a parse error here or at any element
                // jumps to the outer catch, so the rest of the batch is not handled.
                JSONArray array = new JSONArray(messageQueue);
                for (int i = 0; i < array.length(); ++i) {
                    final BridgeMessage message = parseMessage(array.getJSONObject(i));
                    // A responseId marks the page's reply to a native request; its callback is
                    // removed, so a duplicate reply is ignored.
                    if (message.responseId != null) {
                        MessageCallback callback = responseCallbacks.remove(message.responseId);
                        if (callback != null) {
                            callback.callback(message.responseData);
                        }
                    } else {
                        // A request without callbackId keeps a null callback, so its handler is
                        // called with null and the page gets no reply.
                        BridgeCallback messageCallback = null;
                        if (message.callbackId != null) {
                            final String callbackId = message.callbackId;
                            // The reply reuses the request's callbackId as its responseId so the
                            // page can match it, and it goes through queueMessage like any
                            // outgoing message.
                            messageCallback = new BridgeCallback() {
                                @Override
                                public void callback(Object responseData) {
                                    BridgeMessage responseMsg = new BridgeMessage();
                                    responseMsg.responseId = callbackId;
                                    responseMsg.responseData = responseData;
                                    enqueueMessage(JBWebView.this, responseMsg);
                                }
                            };
                        }
                        // An unknown or null handlerName finds no handler, and the message is
                        // dropped without a reply.
                        BridgeHandler handler = messageHandlers.get(message.handlerName);
                        // Subclasses can block a handler by name through isHandlerEnabled; a
                        // blocked request also gets no reply.
                        if (isHandlerEnabled(message.handlerName)) {
                            if (handler != null) {
                                // 验证url安全
                                if (handler instanceof ShareLinkHandler || handler instanceof ShareHandler) {
                                    try {
                                        // Only share handlers are checked, and only when data is
                                        // an object; its url must pass isSafeUrl, or the request
                                        // is rejected through the callback and skipped.
                                        if (message.data != null && message.data instanceof JSONObject) {
                                            // getString throws when url is absent, so a share
                                            // request without url goes to the catch below and is
                                            // rejected.
                                            String url = ((JSONObject) message.data).getString("url");
                                            if (!isSafeUrl(url)) {
                                                if (messageCallback != null) {
                                                    messageCallback.fail(BridgeCallback.CODE_CANCEL, "Security Error.");
                                                }
                                                // continue moves on to the next queued message
                                                // without calling the handler.
                                                continue;
                                            }
                                        }
                                    } catch (Exception e) {
                                        // url error
                                        if (messageCallback != null) {
                                            messageCallback.fail(BridgeCallback.CODE_ERROR, "MalformedURLException, please check your param: url");
                                        }
                                        continue;
                                    }
                                }

                                // Handlers receive the page's current URL, the raw data value as
                                // parsed and a callback that may be null.
                                handler.handle(getUrl(), message.data, messageCallback);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Only logged; nothing is sent back to the page for the messages that were not
                // handled.
                e.printStackTrace();
            }
        }
    }

    /**
     * Before injection, messages are held; afterwards they go straight to the page.
     */
    private void queueMessage(BridgeMessage message) {
        if (pendingMessages != null) {
            pendingMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    /**
     * A later registration under the same name replaces the earlier handler.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (!TextUtils.isEmpty(handlerName) && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 是否允许执行指定方法, 默认都允许执行
     */
    protected boolean isHandlerEnabled(String handlerName) {
        // The default allows every handler; subclasses override it to block names.
        return true;
    }

    // 检查分享的url是否安全
    protected abstract boolean isSafeUrl(String url);

    public void injectBridge() {
        try {
            // The asset is read only while no script is cached; an empty asset stays uncached and
            // is read again on the next call.
            if (TextUtils.isEmpty(bridgeScript)) {
                bridgeScript = readStream(getResources().getAssets().open("BainuBridge.js"));
            }
            // Runs on every call, so each page load that signals readiness gets the script again.
            evaluateScript(bridgeScript);
        } catch (IOException e) {
            // On a read failure, the queue below is still flushed and switched to direct dispatch.
            e.printStackTrace();
        }

        // 脚本注入后再发送排队的消息
        if (pendingMessages != null) {
            for (BridgeMessage message : pendingMessages) {
                dispatchMessage(message);
            }
            // Setting the list to null switches queueMessage to immediate dispatch for the life of
            // this view; later injections find nothing to flush.
            pendingMessages = null;
        }
    }

    /**
     * Implemented by each bridge handler; callback may be null when the page asked for no reply.
     */
    public interface BridgeHandler {
        void handle(String url, Object data, BridgeCallback callback);
    }

    /**
     * Receives the reply payload; BridgeCallback implements it to deliver its JSON envelopes.
     */
    public interface MessageCallback {
        void callback(Object responseData);
    }
}
