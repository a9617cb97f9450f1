/*
 * A WebView subclass that hosts web pages with a JavaScript bridge and routes their navigation,
 * sharing, image and video requests to native code. setupWebView installs the page-event client
 * and the settings, exposes ShareBridge to page scripts, and registers the named bridge handlers;
 * isHandlerEnabled then gates each call through the config handler. handleUrlLoad and pageStarted
 * decide what happens to OAuth authorize and redirect pages, plain web links and intent URIs. A
 * video upload is a chain: uploadVideo checks the duration, a confirm dialog starts compressVideo,
 * its completion starts MediaUploader, and EventBus events from the upload drive one shared
 * progress dialog until it finishes or onCancel aborts it.
 */
package com.solranor.im.components;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.solranor.im.R;
import com.solranor.im.events.IndexEvent;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.DeviceInfoUtils;
import com.solranor.im.helper.ImageCompressor;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.helper.Md5Helper;
import com.solranor.im.helper.NetworkStatus;
import com.solranor.im.model.Account;
import com.solranor.im.mvp.bean.Media;
import com.solranor.im.services.MediaUploader;
import com.solranor.im.utils.ActivityUtils;
import com.solranor.im.utils.DebugLog;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.SchedulerUtils;
import com.solranor.jsbridge.BridgeCallback;
import com.solranor.jsbridge.BridgeRegistry;
import com.solranor.jsbridge.JBWebView;
import com.solranor.jsbridge.handlers.AlertHandler;
import com.solranor.jsbridge.handlers.ChooseImageHandler;
import com.solranor.jsbridge.handlers.ConfigHandler;
import com.solranor.jsbridge.handlers.ConfirmHandler;
import com.solranor.jsbridge.handlers.ImagePreviewHandler;
import com.solranor.jsbridge.handlers.ImageToBase64Handler;
import com.solranor.jsbridge.handlers.LocationHandler;
import com.solranor.jsbridge.handlers.MapNavigateHandler;
import com.solranor.jsbridge.handlers.MediaUploadHandler;
import com.solranor.jsbridge.handlers.NetworkTypeHandler;
import com.solranor.jsbridge.handlers.PayHandler;
import com.solranor.jsbridge.handlers.ShareHandler;
import com.solranor.jsbridge.handlers.ShareLinkHandler;
import com.solranor.jsbridge.handlers.ShareMenuHandler;
import com.solranor.jsbridge.handlers.TextInputHandler;
import com.solranor.jsbridge.handlers.VideoChooseHandler;
import com.solranor.jsbridge.handlers.VideoPlayHandler;
import com.solranor.text.ClipboardHelper;
import com.solranor.video.handler.VideoTaskManager;
import com.solranor.video.handler.NoOpHandler;
import com.solranor.video.handler.dest.ImageDestination;
import com.solranor.video.handler.dest.VideoAndImageDestination;
import com.solranor.video.handler.dest.VideoAndImageHandledData;
import com.solranor.video.handler.dest.VideoHandledData;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the page, cancel and menu listener interfaces so it can pass itself to
 * PageEventWebViewClient, ProgressCancelDialog and ShareMenuHandler, then forward some of those
 * callbacks on to listeners the host sets.
 */
public class ZGWebView extends JBWebView implements PageEventWebViewClient.WebPageListener, ProgressCancelDialog.CancelListener,
        ShareMenuHandler.ShareMenuListener {

    /**
     * Receives the four share fields. Values read from meta tags arrive as empty strings when a
     * tag is absent, while the page-scraping fallback may pass null.
     */
    public interface ShareListener {
        void onShare(String title, String desc, String image, String url);
    }

    private static final Logger LOGGER = new Logger(ZGWebView.class);

    /**
     * Constant true, so the debug logging of share content, crop paths and upload success always
     * runs.
     */
    private static final boolean DEBUG = true;

    public final static int CODE_GENERAL = 10000;
    public final static int CODE_VIDEO = 10003;
    public final static int CODE_IMAGE = 10004;
    public final static int CODE_PROGRESS = 10005;

    /**
     * One id ties the compression task, the MediaUploader upload and the IndexEvent posted on
     * cancel to the same job.
     */
    private static final int UPLOAD_ID = 1010202;

    /**
     * handleUrlLoad compares the single category of a parsed intent URI, lowercased, against this
     * list before it starts an activity.
     */
    private static final List<String> ALLOWED_SCHEMES = new ArrayList<>();
    private static final HashMap<String, String> SCHEME_MAP = new HashMap<>();

    static {
        SCHEME_MAP.put("ehshig", "");
        SCHEME_MAP.put("boman", "");
        SCHEME_MAP.put("wechat", "wechat");
        SCHEME_MAP.put("alipay", "alipay");

        ALLOWED_SCHEMES.add("ehshig");
        ALLOWED_SCHEMES.add("egshig");
        ALLOWED_SCHEMES.add("boman");
        ALLOWED_SCHEMES.add("wechat");
        ALLOWED_SCHEMES.add("alipay");
        ALLOWED_SCHEMES.add("");
        ALLOWED_SCHEMES.add("");
        ALLOWED_SCHEMES.add("");
    }

    private PageEventWebViewClient.WebPageListener pageListener;
    private ShareMenuHandler.ShareMenuListener menuListener;
    private Activity activity;
    private ProgressCancelDialog progressDialog;
    /**
     * Updated on every pageStarted; isSafeUrl requires a bridge URL's host to match the host of
     * this URL.
     */
    private String currentUrl;

    private TextInputHandler textViewHandler;
    private ChooseImageHandler chooseImageHandler;
    private VideoChooseHandler videoHandler;
    private ShareBridge shareBridge;
    private ShareLinkHandler shareHandler;
    private ConfigHandler configHandler;
    /**
     * Only the image preview handler is kept under this name, because handleBackKey asks it to
     * close an open viewer.
     */
    private ImagePreviewHandler backHandler;
    private LocationHandler locationHandler;

    private ShareListener shareListener;

    /**
     * Stays false until markAuthRequested is called; pageStarted returns an authorization code to
     * the activity only when it is true.
     */
    private boolean authRequested = false;
    /**
     * Set by onCancel so that the failed UploadResultEvent which follows a user cancel is
     * swallowed once instead of showing an error dialog.
     */
    private boolean uploadCancelled;

    /**
     * The future of the running compression task, kept so onCancel can interrupt it.
     */
    private Future<VideoAndImageHandledData> uploadFuture;

    /**
     * On API 22 and later it removes all cookies and flushes them to storage. Older versions go
     * through CookieSyncManager and remove only session cookies.
     */
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager=CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    public ZGWebView(Context context) {
        this(context, null);
    }

    /**
     * Applies no configuration itself; setActivity and then setupWebView must run before the
     * bridge or the share features work.
     */
    public ZGWebView(Context context, AttributeSet attrs) throws RuntimeException {
        super(context, attrs);
    }

    /**
     * Builds a JavaScript expression that yields the content of the first element with the given
     * name attribute, or '' when there is none. The name is pasted into a single-quoted string,
     * and callers pass fixed meta names only.
     */
    private String buildMetaQuery(String value) {
        return "document.getElementsByName('" + value + "').length>0?document.getElementsByName('" + value + "')[0].content:''";
    }


    /**
     * Appends an app version tag and a NetType tag to the current agent. Network type 2 gives
     * "WWAN", 1 gives "WIFI" and anything else leaves it empty, so an agent built on Wi-Fi ends in
     * "NetType/WIFI". It is computed once during setup and does not follow later network changes.
     */
    private String buildUserAgent(Context context) {
        String oldAgent = getSettings().getUserAgentString();

        int type = NetworkStatus.checkNetworkType(context);
        String netType;
        if (type == 2) {
            netType = "WWAN";
        } else if (type == 1) {
            netType = "WIFI";
        } else {
            netType = "";
        }

        String newAgent = oldAgent + " Bainu/" + DeviceInfoUtils.getAppVersion();
        newAgent = newAgent + " NetType/" + netType;
        return newAgent;
    }


    /**
     * True only for http or https URLs whose host, compared case-insensitively, is the accounts
     * host or one of its subdomains, and whose path starts with the given prefix. Opaque URIs such
     * as "tel:" have no host and return false.
     */
    private static boolean isAccountsUrl(String url, String pathPrefix) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        if (scheme == null || host == null || path == null) {
            return false;
        }
        if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
            return false;
        }
        host = host.toLowerCase();
        return (host.equals("accounts.example") || host.endsWith(".accounts.example"))
                && path.startsWith(pathPrefix);
    }

    /**
     * Static so the WebViewClient can call it. The checks run in a fixed order: OAuth authorize
     * pages first, then web links, then intent URIs. Every path returns true, so the WebView never
     * loads the URL itself, except a URI that cannot be parsed, which returns false.
     */
    public static boolean handleUrlLoad(WebView view, String url) {
        if (isAccountsUrl(url, "/open/oauth2/authorize")) {
            // Authorization pages over https receive the signed-in account as request headers
            HashMap<String, String> headerMap = new HashMap<>();
            Account account = AccountManager.getInstance().getAccount();
            if (account != null && "https".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                headerMap.put("", String.valueOf(account.getAccountID()));
                headerMap.put("", account.getAccessToken());
            }

            // The navigation already under way carries no headers, so it is stopped and reloaded
            // with the header map.
            view.stopLoading();
            view.loadUrl(url, headerMap);
            return true;
        }

        // The prefix check also matches https, so every web link loads in this same view.
        if (url.startsWith("http")) {
            view.loadUrl(url);
            return true;
        }

        Intent intent;
        try {
            // URI_INTENT_SCHEME accepts both "intent:" URIs and plain scheme URIs.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return false;
        }
        // Clearing the component and the selector means the intent can resolve only through its
        // action, data and categories, never to an explicit target class.
        intent.setComponent(null);
        intent.setSelector(null);

        List<String> categories = ActivityUtils.getIntentCategories(intent);
        // Requires exactly one category, and size() == 1 already implies the list is not empty.
        // Adding CATEGORY_BROWSABLE restricts matches to activities that declare they accept
        // browsable intents.
        if (categories != null && !categories.isEmpty() && categories.size() == 1 && ALLOWED_SCHEMES.contains(categories.get(0).toLowerCase())) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app on the device takes the link: the page stays as it is
            }
            return true;
        }
        // Intents that fail the category check are consumed without action, so the view neither
        // loads them nor reports an error.
        return true;
    }

    /**
     * Unlike onCancel, this keeps the dialog reference, so createProgressDialog shows the same
     * dialog again next time.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The order matters. The flag is set before anything is cancelled, so the failure event that
     * results is ignored. The compression future is then interrupted, IndexEvent announces the
     * cancelled job id, and the page's pending upload call is cancelled. Dropping the dialog makes
     * the next upload build a fresh one. Nothing happens before setupWebView, while videoHandler
     * is still null.
     */
    @Override
    public void onCancel() {
        if (videoHandler == null) {
            return;
        }

        uploadCancelled = true;
        if (uploadFuture != null) {
            if (!uploadFuture.isDone() && !uploadFuture.isCancelled()) {
                uploadFuture.cancel(true);
            }
        }

        EventBus.getDefault().post(new IndexEvent(UPLOAD_ID));

        videoHandler.cancel();

        if (progressDialog != null) {
            progressDialog = null;
        }
    }

    @Override
    public void onCancel2() {

    }

    /**
     * The dialog choice is ignored; any answer to the upload failure dialog cancels the page's
     * pending upload call.
     */
    private void cancelVideoUpload(int choice) {
        if (videoHandler != null) {
            videoHandler.cancel();
        }
    }

    /**
     * Offers three actions for the number, with ids 1 to 3 that shareByChannel dispatches on.
     * Nothing happens without a host activity or when the number is empty.
     */
    @Override
    public void telLinkClicked(final String tel) {
        if (!TextUtils.isEmpty(tel) && activity != null) {
            ListSelectDialog dialog = new ListSelectDialog(activity);
            dialog.addItemFromResource(1, R.string.P8);
            dialog.addItemFromResource(2, R.string.R8);
            dialog.addItemFromResource(3, R.string.U8);
            dialog.setListener(type -> shareByChannel(tel, type));
            dialog.show();
        }
    }

    /**
     * 1 sends a message, 2 sends an email and 3 copies the text to the clipboard; any other id is
     * ignored.
     */
    private void shareByChannel(String tel, int type) {
        switch (type) {
            case 1:
                LinkHandler.sendMessage(activity, tel);
                break;
            case 2:
                LinkHandler.sendEmail(activity, tel);
                break;
            case 3:
                ClipboardHelper.getInstance(activity).copyText(tel);
                break;
        }
    }

    /**
     * Reports cancellation to the page's pending share-link call, while stopBainuShare below
     * reports success.
     */
    public void startBainuShare() {
        if (shareHandler != null) {
            shareHandler.cancel();
        }
    }

    public void stopBainuShare() {
        if (shareHandler != null) {
            shareHandler.succeed();
        }
    }

    public void hideTextView() {
        if (textViewHandler != null) {
            textViewHandler.cancel();
        }
    }

    public void showText(String text) {
        if (textViewHandler != null) {
            textViewHandler.sendText(text);
        }
    }

    /**
     * Upload progress fills the second half of the bar, after compression has filled the first. An
     * upload progress of 40 gives 70, and 100 gives 100, which makes setProgress dismiss the
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaUploader.UploadProgressEvent event) {
        setProgress(50f + event.getProgress() / 2.0f);
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.setSubtitle(activity.getString(R.string.jf));
            }
        }
    }

    /**
     * On success the result goes to the page through the video handler. On failure after a user
     * cancel the flag is cleared and nothing is shown; any other failure shows a one-button dialog
     * whose answer cancels the page's call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaUploader.UploadResultEvent event) {
        if (event.isSuccess()) {
            if (DEBUG) {
                DebugLog.debug(getClass().getSimpleName(), "Video Uploaded.");
            }
            if (videoHandler != null) {
                videoHandler.sendVideo(event);
            }
        } else {
            if (uploadCancelled) {
                uploadCancelled = false;
                return;
            }
            new ConfirmDialogFragment()
                    .setTitle(R.string.u3)
                    .setNegativeVisible(false)
                    .setPositiveText(R.string.U2)
                    .setResultListener(this::cancelVideoUpload)
                    .showOnTopActivity();
        }
    }

    /**
     * Compresses the picked video with default options into a video file and an image file under
     * UPLOAD_ID, and stores the future for onCancel.
     */
    private void compressVideo(Media media) {

        uploadFuture = VideoTaskManager.requestBuilder(media.getUri())
                .setTaskId(UPLOAD_ID)
                .setCompressOptions(SchedulerUtils.createDefault())
                .toDestination(new VideoAndImageDestination())
                .execute(new NoOpHandler<VideoAndImageHandledData>() {
                    @Override
                    public void onProgress(int id, double progress) {
                        // Compression fills the first half of the bar, so a fraction of 0.6 gives
                        // 30.
                        ZGWebView.this.setProgress((float) (progress * 100 / 2));

                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.setSubtitle(activity.getString(R.string.ff));
                            }
                        }
                    }

                    @Override
                    public void onComplete(int id, VideoAndImageHandledData data) {
                        // Checks the compressed duration against the page's limits. A negative
                        // offset shows one message with its absolute value and a positive offset
                        // another; either one stops before the upload starts.
                        if (videoHandler != null) {
                            videoHandler.setVideoSource(data);
                            long casTime = data.getDuration();
                            int offset = videoHandler.checkPosition(casTime);
                            if (offset != 0) {
                                String message;
                                if (offset < 0) {
                                    message = String.format(activity.getString(R.string.mf), Math.abs(offset));
                                } else {
                                    message = String.format(activity.getString(R.string.lf), offset);
                                }
                                ToastHelper.makeTextToast(activity, message, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        try {
                            // The upload starts only when the host of the current page maps to an
                            // app id in BridgeRegistry; otherwise nothing is uploaded and no error
                            // is shown. A malformed page URL is only printed.
                            String appId = BridgeRegistry.getAppIdByHost(new URL(getUrl()).getHost());
                            if(appId != null) {
                                MediaUploader.createAndStart(3, appId.replaceAll("", ""),
                                        UPLOAD_ID, data.getVideoFile().getAbsolutePath(), data.getImageFile().getAbsolutePath());
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(int id, @NonNull Throwable cause) {
                        // Shows an error dialog, fails the page's upload call with code 1 and
                        // dismisses the progress dialog.
                        new ConfirmDialogFragment()
                                .setTitle(R.string.kf)
                                .setNegativeVisible(false)
                                .setPositiveText(R.string.U2)
                                .showOnTopActivity();

                        if (videoHandler != null) {
                            videoHandler.fail(1, "internal error");
                        }

                        dismissProgressDialog();
                    }

                });

    }

    /**
     * Every handler is built with the activity field as it stands when this runs, so setActivity
     * must come first. The handlers that native code later drives (config, text input, image
     * choice, preview, video, location and share link) are also kept in fields; isHandlerEnabled
     * depends on configHandler being set here.
     */
    private void registerJsHandlers() {
        registerHandler("initConfig", configHandler = new ConfigHandler(activity));

        registerHandler("showAlert", new AlertHandler(activity));

        registerHandler("showConfirm", new ConfirmHandler(activity));

        registerHandler("showTextView", textViewHandler = new TextInputHandler(activity));

        registerHandler("chooseImage", chooseImageHandler = new ChooseImageHandler(activity));

        registerHandler("previewImage", backHandler = new ImagePreviewHandler(activity));

        registerHandler("getLocalImageData", new ImageToBase64Handler(activity));

        registerHandler("uploadVideo", videoHandler = new VideoChooseHandler(activity));

        registerHandler("playVideo", new VideoPlayHandler(activity));

        registerHandler("uploadImage", new MediaUploadHandler(activity));

        registerHandler("getNetworkType", new NetworkTypeHandler(activity));

        registerHandler("openLocation", new MapNavigateHandler(activity));

        registerHandler("getLocation", locationHandler = new LocationHandler(activity));

        // Lets the page close the screen by finishing the host activity; the data and the callback
        // are ignored.
        registerHandler("closeWindow", (name, data, callback) -> finishActivity(name, data, callback));

        // Passing this means the page's menu-item requests reach onMenuItems, which forwards them
        // to menuListener.
        registerHandler("hideMenuItems", new ShareMenuHandler(this));

        registerHandler("bainuPay", new PayHandler(activity));

        registerHandler("shareToBainu", shareHandler = new ShareLinkHandler(activity));

        registerHandler("shareToWechat", new ShareHandler(activity));
    }

    private void finishActivity(String name, Object data, BridgeCallback callback) {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Setting pending to true enables the page-scraping fallback when the title or the image meta
     * tag is empty. The injected script reads four meta tags and passes their contents to
     * ShareBridge.showContent.
     */
    public void requestBainuShare(ShareListener listener) {
        shareListener = listener;
        if (shareBridge != null) {
            shareBridge.setPending(true);
        }

        loadUrl("javascript:window.ShareContentViewer.showContent(" + buildMetaQuery("bainu-share-title")
                + "," + buildMetaQuery("bainu-share-desc")
                + "," + buildMetaQuery("bainu-share-image")
                + "," + buildMetaQuery("bainu-share-url") + ")");

    }

    /**
     * With pending false, checkChineseTitle forwards the meta values unchanged, even when some are
     * empty.
     */
    public void requestWechatShare(ShareListener listener) {
        shareListener = listener;
        if (shareBridge != null) {
            shareBridge.setPending(false);
        }
        loadUrl("javascript:window.ShareContentViewer.checkChineseTitle(" + buildMetaQuery("wechat-share-title")
                + "," + buildMetaQuery("wechat-share-desc")
                + "," + buildMetaQuery("wechat-share-image")
                + "," + buildMetaQuery("wechat-share-url") + ")");
    }

    /**
     * Installs the client, applies the settings, exposes the share bridge, sets the user agent and
     * registers the handlers. It must run after setActivity and before any page uses the bridge.
     */
    public void setupWebView(Context context) {
        setWebViewClient(new PageEventWebViewClient(this, this));

        WebSettings settings = getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setBuiltInZoomControls(true);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);

        shareBridge = new ShareBridge();
        // Page scripts reach the @JavascriptInterface methods of ShareBridge as
        // window.ShareContentViewer, which is the name the injected share scripts call.
        addJavascriptInterface(shareBridge, "ShareContentViewer");
        // The agent is derived from the current default, so running setup twice would append the
        // tags twice.
        settings.setUserAgentString(buildUserAgent(context));

        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        registerJsHandlers();
    }

    public void cancelChooseImage() {
        if (chooseImageHandler != null) {
            chooseImageHandler.cancel();
        }
    }

    /**
     * Each image is compressed, and the MD5 hex of its compressed path is stored in BridgeRegistry
     * mapped to that path, so the page gets hash ids instead of file paths. An empty array sends
     * nothing, which leaves the page's call unanswered.
     */
    public void sendImages(Media[] medias) throws JSONException {
        if (chooseImageHandler != null) {
            if (medias.length > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < medias.length; i++) {
                    String path = ImageCompressor.compressWithDefaults(medias[i].getUri());
                    String hash = Md5Helper.md5Hex(path);
                    array.put(hash);
                    BridgeRegistry.putLocalPath(hash, path);
                }
                chooseImageHandler.onImagesChosen(array);
            }
        }
    }

    /**
     * Single-image form of sendImages for a cropped result, answered through onImageChosen.
     */
    public void onCropResult(Uri result) {
        if (chooseImageHandler != null) {
            String path = ImageCompressor.compressWithDefaults(result);
            String hash = Md5Helper.md5Hex(path);
            if (DEBUG) {
                DebugLog.debug(getClass().getSimpleName(), "CROP :: path: " + path + "" + hash);
            }
            BridgeRegistry.putLocalPath(hash, path);
            chooseImageHandler.onImageChosen(hash);
        }
    }

    public void cancelUpload() {
        if (videoHandler != null) {
            videoHandler.cancel();
        }
    }

    /**
     * A first pass with ImageDestination only reads the video's duration. A compressed upload
     * starts only when the duration fits the page's limits and the user confirms.
     */
    public void uploadVideo(Media media) {
        if (videoHandler == null) {
            return;
        }

        VideoTaskManager.requestBuilder(media.getUri())
                .toDestination(new ImageDestination())
                .execute(new NoOpHandler<VideoHandledData<Object>>() {
                    @Override
                    public void onError(int id, @NonNull Throwable cause) {
                        // When the duration cannot be read, it is checked as zero length, and the
                        // offset's absolute value fills the message.
                        int p = videoHandler.checkPosition(0);
                        String message = String.format(activity.getString(R.string.mf), Math.abs(p));
                        ToastHelper.makeTextToast(activity, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete(int id, VideoHandledData<Object> data) {
                        // Null data counts as zero duration. An offset of 0 means the duration
                        // fits, so the confirm dialog appears.
                        long casTime = data == null ? 0 : data.getDuration();
                        int offset = videoHandler.checkPosition(casTime);
                        if(offset < 0) {
                            String message =  String.format(activity.getString(R.string.mf), Math.abs(offset));
                            ToastHelper.makeTextToast(activity, message, Toast.LENGTH_SHORT).show();
                            return;
                        } else if(offset > 0){
                            String message =  String.format(activity.getString(R.string.lf), offset);
                            ToastHelper.makeTextToast(activity, message, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            new ConfirmDialogFragment()
                                    .setTitle(R.string.p3)
                                    .setNegativeText(R.string.n2)
                                    .setPositiveText(R.string.X2)
                                    .setResultListener(choice -> handleChoice(media, choice))
                                    .showOnTopActivity();
                        }
                    }

                    // Choice 0 starts the upload. Registration is checked first because EventBus
                    // throws when the same subscriber registers twice, and repeated uploads reach
                    // this point again.
                    private void handleChoice(Media media, int choice) {
                        if (choice == 0) {
                            if(!EventBus.getDefault().isRegistered(ZGWebView.this)) {
                                EventBus.getDefault().register(ZGWebView.this);
                            }
                            createProgressDialog();
                            compressVideo(media);
                        }
                    }
                });
    }

    /**
     * The dialog is reused across uploads until onCancel drops it, and its cancel button calls
     * back into onCancel.
     */
    private void createProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressCancelDialog(activity);
            progressDialog.setTitleText(activity.getString(R.string.Ta));
            progressDialog.setCancelListener(this);
        }
        progressDialog.show();
    }

    /**
     * Does nothing unless the dialog is showing. Only exactly 100.0 dismisses it, and the cast
     * truncates, so 49.9 shows as 49.
     */
    private void setProgress(float progress) {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (progress == 100.0f) {
                progressDialog.dismiss();
            }
            progressDialog.setProgress((int) progress);
        }
    }

    /**
     * Returns true only when the back key closed an open image preview, leaving every other case
     * to the host.
     */
    public boolean handleBackKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backHandler != null) {
                return backHandler.closeViewer();
            }
            return false;
        }
        return false;
    }

    /**
     * initConfig is always allowed so the page can send its configuration. Every other action
     * needs the config handler's approval, and an empty action or a JSON error denies the call.
     */
    @Override
    protected boolean isHandlerEnabled(String action) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        if (action.equals("initConfig")) {
            return true;
        }
        try {
            return configHandler.isApiAllowed(action);
        } catch (JSONException e) {
            return false;
        }
    }

    public void stopLocating() {
        if (locationHandler != null) {
            locationHandler.cancelLocation();
        }
    }

    /**
     * A URL passes only when BridgeRegistry knows an app id for it and its host equals that of the
     * page last started; a malformed URL fails.
     */
    @Override
    protected boolean isSafeUrl(String url) {
        try {
            if (BridgeRegistry.getAppIdForUrl(url) != null && (new URL(url).getHost().equals(new URL(currentUrl).getHost()))) {
                return true;
            }
        } catch (MalformedURLException e) {
            return false;
        }
        return false;
    }

    /**
     * Passes x and y to LatLng in that order as the location the user picked for the page's
     * pending request.
     */
    public void updateLocation(double x, double y) {
        if (locationHandler != null) {
            locationHandler.onLocationPicked(new LatLng(x, y));
        }
    }

    @Override
    public void onMenuItems(int... menuItems) {
        if (menuListener != null) {
            menuListener.onMenuItems(menuItems);
        }
    }

    /**
     * A redirect to the accounts OAuth path always ends the screen. With a non-empty "code" and a
     * prior markAuthRequested, a redirect such as ".../open/oauth2/redirect?code=abc" sets
     * RESULT_OK with the "code" extra "abc"; otherwise the activity finishes without a result. Any
     * other page is forwarded, recorded in the config handler and currentUrl, and the menu
     * listener gets onCancel2.
     */
    @Override
    public void pageStarted(String url) {
        LOGGER.log("onPageStart: " + url);
        if (url != null && url.startsWith("http")) {
            if (isAccountsUrl(url, "/open/oauth2/redirect")) {
                Uri uri = Uri.parse(url);
                String code = uri.getQueryParameter("code");
                if(!TextUtils.isEmpty(code) && authRequested){
                    stopLoading();
                    Intent data = new Intent();
                    data.putExtra("code", code);
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                    return;
                }
                stopLoading();
                activity.finish();
                return;
            }
        }
        if (pageListener != null) {
            pageListener.pageStarted(url);
        }
        if (configHandler != null) {
            configHandler.setUrl(url);
        }
        LOGGER.log("onPageStart: " + url);
        currentUrl = url;
        if (menuListener != null) {
            menuListener.onCancel2();
        }
    }

    /**
     * Runs injectBridge after each page load, since a newly loaded page starts without the earlier
     * scripts.
     */
    @Override
    public void pageFinished(String url) {
        LOGGER.log("onPageFinish: " + url);
        if (pageListener != null) {
            pageListener.pageFinished(url);
        }
        injectBridge();
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void markAuthRequested() {
       authRequested = true;
    }

    /**
     * Must be called before setupWebView, because dialogs, handlers and the OAuth result all use
     * this activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setMenuListener(ShareMenuHandler.ShareMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setPageListener(PageEventWebViewClient.WebPageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Holds the pending flag and the meta values kept for the scraping fallback. Its interface
     * methods run on the WebView's bridge thread, not the UI thread.
     */
    private class ShareBridge {

        private boolean pending;
        private String title;
        private String desc;
        private String image;
        private String url;

        public void setPending(boolean pending) {
            this.pending = pending;
            this.title = null;
            this.desc = null;
            this.image = null;
            this.url = null;
        }

        /**
         * The script takes the first image at least 150 by 150 in natural size whose src starts
         * with "http", and returns it with document.title through showContentFromWebPage. Any
         * script error reports two nulls.
         */
        private void scrapePageImage() {
            String script =
                    "javascript:(function (window) {\n" +
                    "    try{\n" +
                    "    var imageElements = window.document.getElementsByTagName(\"img\");\n" +
                    "    var image = null;\n" +
                    "    if (imageElements != null) {\n" +
                    "        for (var i = 0; i < imageElements.length; i++) {\n" +
                    "            var width = imageElements[i].naturalWidth;\n" +
                    "            var height = imageElements[i].naturalHeight;\n" +
                    "            if (width >= 150 && height >= 150) {\n" +
                    "                var temp = imageElements[i].src;\n" +
                    "                if(temp.startsWith(\"http\")){\n" +
                    "                   image = imageElements[i].src;\n" +
                    "                   break;\n" +
                    "                }\n" +
                    "            }\n" +
                    "        }\n" +
                    "    }\n" +
                    "    window.ShareContentViewer.showContentFromWebPage(document.title, image);\n" +
                    "    }catch(err){\n" +
                    "       window.ShareContentViewer.showContentFromWebPage(null, null);\n" +
                    "    }\n" +
                    "})(window);";
            loadUrl(script);
        }

        /**
         * loadUrl must run on the UI thread, hence runOnUiThread. When the activity is gone or
         * finishing, the stored partial meta values are forwarded directly without scraping.
         */
        private void dispatchShare() {
            if(activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.runOnUiThread(() -> scrapePageImage());
            } else {
                if (shareListener != null) {
                    shareListener.onShare(title, desc, image, url);
                }
            }
        }

        /**
         * A pending share missing its title or image stores the meta values and falls back to
         * scraping; any other call is forwarded to the listener as is.
         */
        @JavascriptInterface
        public void showContent(String title, String desc, String image, String url) {
            if (DEBUG) {
                LOGGER.log("showContent : title: " + title + "\ndesc: " + desc + "\nimage: " + image + "\nurl: " + url);
            }
            if (pending && (TextUtils.isEmpty(title) || TextUtils.isEmpty(image))) {
                this.title = title;
                this.desc = desc;
                this.image = image;
                this.url = url;
                dispatchShare();
                return;
            }
            if (shareListener != null) {
                shareListener.onShare(title, desc, image, url);
            }
        }

        /**
         * Non-empty meta values win over scraped ones, while desc and url come only from the meta
         * tags. A meta title "A" with an empty image shares title "A" with the scraped image.
         */
        @JavascriptInterface
        public void showContentFromWebPage(String title, String image) {
            String targetTitle = title;
            if (!TextUtils.isEmpty(this.title)) {
                    targetTitle = this.title;
            }

            String targetImage = image;
            if(!TextUtils.isEmpty(this.image)) {
                targetImage = this.image;
            }

            if(shareListener != null) {
                shareListener.onShare(targetTitle, desc, targetImage, url);
            }
        }

        /**
         * Same decision as showContent, without the debug logging.
         */
        @JavascriptInterface
        public void checkChineseTitle(String title, String desc, String image, String url) {
            if (pending && (TextUtils.isEmpty(title) || TextUtils.isEmpty(image))) {
                this.title = title;
                this.desc = desc;
                this.image = image;
                this.url = url;
                dispatchShare();
                return;
            }

            if (shareListener != null) {
                shareListener.onShare(title, desc, image, url);
            }
        }
    }
}
