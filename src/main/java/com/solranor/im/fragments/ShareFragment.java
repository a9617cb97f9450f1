package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.activities.ForwardActivity;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.components.ZGWebView;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.MessageSender;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.moment.compose.MomentComposeFragment;
import com.solranor.im.parser.ForwardInfo;
import com.solranor.im.parser.LinkParser;
import com.solranor.im.utils.Logger;
import com.solranor.jsbridge.handlers.ShareMenuHandler;
import com.solranor.text.ClipboardHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web screen's page (WebActivity shows it under its class name as tag, with the launch extras as arguments):
 * a ZGWebView, the app's web view with the JS bridge, loading the "url" argument. The images and videos the
 * page's bridge asks for are picked here and handed back to the page, as are the screens' results that the bridge's
 * handlers start from here: text input (10000), a place on the map (10003), a share to a chat or moment (10004).
 * With "login" (the open SDK's OAuth login) the page's redirect with a code closes the screen with that code.
 * With "showContextMenu" the title bar's right button opens the page's menu: send to a chat (11), to moments (1),
 * favourites (8), open in the browser (3), send by email (5), copy the link (2); the page's script hides items of
 * it (hideMenuItems) until the next page starts.
 * Opened for a moment's link ("fromWhere" 1 with "moment" and "momentScene"), a copy, a favourite and a completed
 * forward or share of the page log the moment's link action.
 */
public class ShareFragment extends BaseMediaFragment<Lifecycle> implements ShareMenuHandler.ShareMenuListener {
    private static final Logger LOGGER = new Logger(ShareFragment.class);
    /** The menu's send to a chat, as its request code. */
    private static final int REQUEST_FORWARD = 11;

    private ZGWebView webView;
    /** The next pick answers the page's image request. */
    private boolean pickForWeb;
    /** The next pick is images (true) or a video for the page (false). */
    private boolean pickerOption = true;
    /** The menu items the page hid. */
    private final Set<Integer> hiddenItems = new HashSet<>();

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new ZGWebView(requireContext());
        webView.setActivity(requireActivity());
        webView.setupWebView(requireContext());
        webView.setMenuListener(this);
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
            case REQUEST_FORWARD:
                if (ok) {
                    logMomentAction(MomentActionManager.ActionType.LINK_FORWARD);
                }
                break;
            case 10004:
                if (ok) {
                    webView.stopBainuShare();
                    logMomentAction(MomentActionManager.ActionType.LINK_FORWARD);
                } else {
                    webView.startBainuShare();
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null && getArguments().getBoolean("showContextMenu")) {
            setRightIcon(R.drawable.E);
        }
    }

    @Override
    protected void onRightButtonClick() {
        ListSelectDialog menu = new ListSelectDialog(requireActivity());
        int[][] items = {{11, R.string.Cb}, {1, R.string.Bd}, {8, R.string.Kb}, {3, R.string.Q8}, {5, R.string.S8}, {2, R.string.U8}};
        // a page opened with INCLUDE_MENU_IDS (the privacy and agreement pages, before sign-in) offers only those
        int[] only = getArguments() == null ? null : getArguments().getIntArray("INCLUDE_MENU_IDS");
        for (int[] item : items) {
            if (!hiddenItems.contains(item[0]) && (only == null || Arrays.stream(only).anyMatch(id -> id == item[0]))) {
                menu.addItemFromResource(item[0], item[1]);
            }
        }
        menu.setListener(this::onMenuItemSelected);
        menu.show();
    }

    private void onMenuItemSelected(int item) {
        String pageUrl = webView.getCurrentUrl() != null ? webView.getCurrentUrl() : webView.getUrl();
        switch (item) {
            case 11:
            case 1:
            case 8:
                // the page's share title, description, image and link (its meta tags), or the page itself
                webView.requestBainuShare((title, desc, image, url) -> {
                    LinkParser link = new LinkParser(TextUtils.isEmpty(url) ? pageUrl : url, image, title, desc);
                    if (isAdded()) {
                        requireActivity().runOnUiThread(() -> shareLink(item, link));
                    }
                });
                break;
            case 3:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)));
                break;
            case 5:
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                        .putExtra(Intent.EXTRA_SUBJECT, webView.getTitle()).putExtra(Intent.EXTRA_TEXT, pageUrl));
                break;
            case 2:
                ClipboardHelper.getInstance(requireContext()).copyText(pageUrl);
                logMomentAction(MomentActionManager.ActionType.LINK_COPY);
                break;
        }
    }

    private void shareLink(int item, LinkParser link) {
        if (item == 11) {
            ForwardActivity.forward(this, link, REQUEST_FORWARD);
        } else if (item == 1) {
            // the composer hands this page no result (it sets its host's), so a share to moments logs nothing
            startFragment(MomentComposeFragment.class, MomentComposeFragment.withShareMode(null, 1, link));
        } else {
            long me = AccountManager.getInstance().getAccount().getAccountID();
            MessageSender.create().sendFromFragment(this, new ForwardInfo(me, ForwardInfo.getTypeIndex(link.getType()), link),
                    success -> {
                        ToastHelper.makeIconToast(requireContext(), success ? R.drawable.zf : R.drawable.ke, 0).show();
                        if (success) {
                            logMomentAction(MomentActionManager.ActionType.LINK_FAVOURITE);
                        }
                    });
        }
    }

    /**
     * Logs the action against the moment whose link this page shows, only when opened with fromWhere 1 and both
     * the moment JSON and its scene were passed in.
     */
    private void logMomentAction(MomentActionManager.ActionType action) {
        Bundle args = getArguments();
        if (args == null || args.getInt("fromWhere", -1) != 1) {
            return;
        }
        String object = args.getString("moment");
        String scene = args.getString("momentScene");
        if (TextUtils.isEmpty(object) || TextUtils.isEmpty(scene)) {
            return;
        }
        MomentDetailParser moment = new MomentDetailParser();
        try {
            moment.decode(new JSONObject(object));
            MomentActionManager.INSTANCE.addLogSync(moment, action, MomentActionManager.Scene.fromValue(scene));
        } catch (JSONException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    @Override
    public void onMenuItems(int... items) {
        for (int item : items) {
            hiddenItems.add(item);
        }
    }

    @Override
    public void onCancel2() {
        // a new page starts with the whole menu
        hiddenItems.clear();
    }

    /** A pick for the page's images; a video pick cancelled before it is over. */
    public void setPickForWeb(boolean pickForWeb) {
        this.pickForWeb = pickForWeb;
        pickerOption = pickerOption || pickForWeb;
    }

    /** False: a pick for the page's video upload; an image pick cancelled before it is over. */
    public void setPickerOption(boolean pickerOption) {
        this.pickerOption = pickerOption;
        pickForWeb = pickForWeb && pickerOption;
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
            // the view listens for its video upload's result once the page asked for one
            if (EventBus.getDefault().isRegistered(webView)) {
                EventBus.getDefault().unregister(webView);
            }
            webView.destroy();
        }
        super.onDestroyView();
    }
}
