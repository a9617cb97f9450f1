/*
 * Watches resource loads in the page for the bridge's signal URLs and triggers script injection or
 * a queue fetch on the owning JBWebView.
 */
package com.solranor.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private JBWebView webView;

    public BridgeWebViewClient(JBWebView webView) {
        this.webView = webView;
    }

    /**
     * 在加载交换资源的时候, 判断是否有 Js 队列的请求
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        // Lowercasing makes the scheme and key matches case-insensitive; a URL containing both
        // keys triggers only injection, because that branch is tested first.
        url = url.toLowerCase();
        if (url.startsWith(BridgeConstants.scheme.toLowerCase())) {
            if (url.indexOf(BridgeConstants.bridgeLoadedKey.toLowerCase()) > 0) {
                // 注入 Bridge.js 文件
                webView.injectBridge();
            } else if (url.indexOf(BridgeConstants.queueMessageKey.toLowerCase()) > 0) {
                // 处理 js 指令请求队列
                webView.fetchMessageQueue();
            }
        }
        // Every resource, signal or not, still reaches the default handling.
        super.onLoadResource(view, url);
    }
}
