package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.components.ZGWebView;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.utils.Logger;

import org.json.JSONException;

/**
 * The web screen's page (WebActivity shows it under its class name as tag, with the launch extras as arguments):
 * a ZGWebView, the app's web view with the JS bridge, loading the "url" argument. The images and videos the
 * page's bridge asks for are picked here and handed back to the page, as are the screens' results that the bridge's
 * handlers start from here: text input (10000), a place on the map (10003), a share to a chat or moment (10004).
 * With "login" (the open SDK's OAuth login) the page's redirect with a code closes the screen with that code.
 */
public class ShareFragment extends BaseMediaFragment<Lifecycle> {
    private static final Logger LOGGER = new Logger(ShareFragment.class);

    private ZGWebView webView;
    /** The next pick answers the page's image request. */
    private boolean pickForWeb;
    /** The next pick is images (true) or a video for the page (false). */
    private boolean pickerOption = true;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new ZGWebView(requireContext());
        webView.setActivity(requireActivity());
        webView.setupWebView(requireContext());
        Bundle args = getArguments();
        String url = args == null ? null : args.getString("url");
        if (args != null && args.getBoolean("login")) {
            webView.markAuthRequested();
        }
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean ok = resultCode == Activity.RESULT_OK;
        switch (requestCode) {
            case 10000:
                if (ok && data != null) {
                    webView.showText(data.getStringExtra("text"));
                } else {
                    webView.hideTextView();
                }
                break;
            case 10003:
                if (ok && data != null) {
                    webView.updateLocation(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
                } else {
                    webView.stopLocating();
                }
                break;
            case 10004:
                if (ok) {
                    webView.stopBainuShare();
                } else {
                    webView.startBainuShare();
                }
                break;
        }
    }

    @Override
    protected void onRightButtonClick() {
    }

    public void setPickForWeb(boolean pickForWeb) {
        this.pickForWeb = pickForWeb;
    }

    public void setPickerOption(boolean pickerOption) {
        this.pickerOption = pickerOption;
    }

    @Override
    protected void deliverMediaResult(int requestCode, MediaData... mediaData) {
        if (pickForWeb && pickerOption) {
            pickForWeb = false;
            try {
                webView.sendImages(mediaData);
            } catch (JSONException e) {
                LOGGER.error(e.getMessage(), e);
            }
        } else if (!pickerOption && mediaData.length > 0) {
            pickerOption = true;
            webView.uploadVideo(mediaData[0]);
        }
    }

    @Override
    public boolean onBackKeyPressed(int keyCode) {
        return webView != null && webView.handleBackKey(keyCode) || super.onBackKeyPressed(keyCode);
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyView();
    }
}
