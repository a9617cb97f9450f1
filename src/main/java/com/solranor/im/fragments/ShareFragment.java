package com.solranor.im.fragments;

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
 * page's bridge asks for are picked here and handed back to the page.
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
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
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
