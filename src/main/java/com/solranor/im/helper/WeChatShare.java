/*
 * Shares text, images and web links to WeChat through its OpenSDK. Each send creates an IWXAPI for
 * APP_ID and registers it. It then wraps a WXMediaMessage in a SendMessageToWX.Req tagged with a
 * transaction string and the chosen scene, and sends it. Web links first fetch a thumbnail off the
 * main thread behind a progress dialog, then send from onPostExecute and dismiss the dialog. The
 * one shared instance comes from getInstance.
 */
package com.solranor.im.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solranor.im.components.ProgressTextDialog;
import com.solranor.im.utils.ImageUtils;

/**
 * 微信分享工具类
 */
public class WeChatShare {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * These scene values are copied straight into req.scene.
     */
    public static final int SCENE_SESSION = 0;

    public static final int SCENE_TIMELINE = 1;

    private static final int THUMB_SIZE = 150;

    /**
     * Tags a request with its type followed by the current time in milliseconds; two requests of
     * the same type in the same millisecond get the same tag.
     */
    private String buildTransaction (final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static WeChatShare getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * INSTANCE is created when this holder class is first initialized, on the first getInstance
     * call. JVM class initialization makes that happen once, even across threads.
     */
    private static class InstanceHolder {
        private static final WeChatShare INSTANCE = new WeChatShare();

        static WeChatShare getInstance() {
            return INSTANCE;
        }
    }

    private static class ThumbLoadTask extends AsyncTask<String, Integer, Bitmap> {

        private interface BitmapCallback {
            void onBitmapLoaded(Bitmap bitmap);
        }

        private BitmapCallback listener;

        /**
         * Returns null when no URL is given or decoding throws, so the callback may receive a null
         * bitmap.
         */
        @Override
        protected Bitmap doInBackground(String... strings) {
            if (strings.length > 0) {
                try {
                    return ImageUtils.decodeSampledUrl(strings[0], 200, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            if (listener != null) {
                listener.onBitmapLoaded(bitmap);
            }
        }

        private ThumbLoadTask(BitmapCallback listener) {
            this.listener = listener;
        }
    }

    private void shareWebpageAfterLoad(Context context, int scene, String url, String title, String description, ProgressTextDialog dialog, Bitmap bitmap) {
        sendWebpage(context, scene, url, bitmap, title, description);
        dialog.dismiss();
    }

    public boolean isWeChatInstalled(Context context) {
        // Each method builds and registers its own IWXAPI; none is kept between calls.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, APP_ID, false);
        wxapi.registerApp(APP_ID);
        return wxapi.isWXAppInstalled();
    }

    public void sendText(Context context, int scene, String text) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, APP_ID, false);
        wxapi.registerApp(APP_ID);

        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = scene;
        wxapi.sendReq(req);
    }

    public void sendImage(Context context, int scene, Bitmap bitmap) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, APP_ID, false);
        wxapi.registerApp(APP_ID);

        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // createScaledBitmap can return the source itself when it is already 150 by 150, so the
        // source is recycled only when a new thumbnail was made. In that case the caller must not
        // use its bitmap afterwards, and imgObj was built from it before the recycle.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        if (thumbBmp != bitmap) {
            bitmap.recycle();
        }
        msg.thumbData = ImageUtils.bitmapToPngBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        wxapi.sendReq(req);

    }

    public void shareWebpage(Context context, int scene, String url, String imageUrl, String title, String description) {
        ProgressTextDialog dialog = new ProgressTextDialog(context);
        dialog.show();
        // The dialog is dismissed only in the task's onPostExecute callback, after sendWebpage has
        // returned.
        new ThumbLoadTask(bitmap -> shareWebpageAfterLoad(context, scene, url, title, description, dialog, bitmap)).execute(imageUrl);
    }

    private void sendWebpage(Context context, int scene, String url, Bitmap bitmap, String title, String description) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, APP_ID, false);
        wxapi.registerApp(APP_ID);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        wxapi.sendReq(req);
    }

    /**
     * Private, so that the holder's INSTANCE is the only instance.
     */
    private WeChatShare() {

    }

}
