/*
 * Displays a web page in a WebView with JavaScript enabled and a progress bar that tracks loading.
 * onCreateView reads the "url" argument, adds a protocol if one is missing, sets a user agent that
 * carries the app version and network type, and loads the page. The other public methods pass
 * straight through to the WebView, so they need onCreateView to have run first.
 */
package com.solranor.im.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solranor.im.R;
import com.solranor.im.helper.DeviceInfoUtils;
import com.solranor.im.helper.NetworkStatus;

public class WebFragment extends BaseFragment {
    private WebView webView;
    /**
     * Appends the app version and a NetType tag to the default agent; type 1 gives NetType/WIFI,
     * type 2 gives NetType/WWAN, and any other type gives NetType/NO.
     */
    private String buildUserAgent() {
		String userAgent = this.webView.getSettings().getUserAgentString();
		String network = "NO";
		int type = NetworkStatus.checkNetworkType(getActivity());
		if(type == 2)
			network = "WWAN";
		else if(type == 1)
			network = "WIFI";
		String result = userAgent +" Bainu/"+DeviceInfoUtils.getAppVersion()+" NetType/"+network;
		return  result;
	}
    public String getUrl(){
		return  this.webView.getUrl();
	}
    public boolean canGoBack(){
    	return this.webView.canGoBack();
    }
    public void goBack(){
    	this.webView.goBack();
    }
    public void configureSettings() {
    	WebSettings settings = this.webView.getSettings();
    	settings.setDefaultFontSize(100);
    	settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    	settings.setAppCacheEnabled(false);
    	settings.setBlockNetworkImage(true);
    	settings.setLoadsImagesAutomatically(true);
    	settings.setGeolocationEnabled(false);
    	settings.setNeedInitialFocus(false);
    	settings.setSaveFormData(false);
    }

    public void reload() {
    	this.webView.reload();
    }
    ProgressBar progressBar;
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.web_view_layout, container, false);
        this.webView = (WebView) v.findViewById(R.id.web_view);
        this.webView.getSettings().setJavaScriptEnabled(true);
        String url = this.getArguments().getString("url");
        // no protocol
        if(url != null && !url.startsWith("http")){
			url = "http://"+url;
		}
       progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
       progressBar.setProgress(5);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        this.webView.setWebViewClient(new WebViewClient());
        // Must come after webView is assigned, because buildUserAgent reads that view's current
        // settings.
        this.webView.getSettings().setUserAgentString(buildUserAgent());
    	this.webView.setWebChromeClient(new WebChromeClient(){
    	   @Override
    	    public void onProgressChanged(WebView view,int progress)//在加载过程中调用
    	    {
    	        // The bar stays visible until progress reaches 100, and reappears if a later load
    	        // reports less.
    	        if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				}else {
					progressBar.setVisibility(View.VISIBLE);
				}
    	        progressBar.setProgress(progress);
    	        
    	   }
    	});
        this.webView.loadUrl(url);
        return v;
    }
}
