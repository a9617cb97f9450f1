/*
 * Reports page start and finish to an optional listener and intercepts link navigation inside a
 * JavaScript-bridge WebView. After each finished page, a visit log carrying the URL is sent when
 * the stored privacy protocol version is at least 2. Both navigation overrides funnel into the
 * string-based one. That method hands "tel:" links to the listener, leaves null URLs to the
 * WebView, and passes everything else to ZGWebView.handleUrlLoad.
 */
package com.solranor.im.components;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.solranor.im.actions.WebpageVisitLog;
import com.solranor.im.helper.SettingHelper;
import com.solranor.jsbridge.BridgeWebViewClient;
import com.solranor.jsbridge.JBWebView;

/**
 * 主要用于捕获页面事件并回调的 WebViewClient
 */
public class PageEventWebViewClient extends BridgeWebViewClient {

    /**
     * May be null; every callback checks it before use.
     */
    private WebPageListener pageListener;


    PageEventWebViewClient(JBWebView jsBridge, WebPageListener pageListener) {
        super(jsBridge);
        this.pageListener = pageListener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (pageListener != null) {
            pageListener.pageFinished(url);
        }
        // The log is sent whether or not a listener is set; below version 2 nothing is sent.
        if (SettingHelper.getProtocolPrivacyVersion() >= 2) {
            new WebpageVisitLog().setUrl(url).send();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (pageListener != null) {
            pageListener.pageStarted(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based overload is reduced to its URL string, so both overloads share one
        // decision path.
        String url = request.getUrl().toString();
        return shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            // Returning false lets the WebView load the URL itself.
            return false;
        }
        if (url.startsWith("tel:")) {
            // replaceAll strips every "tel:" occurrence, for example "tel:123" becomes "123".
            String tel = url.replaceAll("tel:", "");
            if (pageListener != null) {
                pageListener.telLinkClicked(tel);
                return true;
            } else {
                // Without a listener the tel link is left to the WebView's own handling.
                return false;
            }
        }

        return ZGWebView.handleUrlLoad(view, url);
    }


    public interface WebPageListener {
        void pageStarted(String url);

        void pageFinished(String url);

        void telLinkClicked(String tel);
    }
}
