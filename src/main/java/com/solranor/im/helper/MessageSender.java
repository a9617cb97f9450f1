/*
 * Sends ForwardInfo items as one AddFavourite request through HttpRequestManager, tied to an
 * activity or fragment, and reports one boolean result per send. An image message whose uri has
 * the file scheme is first compressed and uploaded, and ImageUploadCallback swaps its uri before
 * the send goes on. A failure in that step reports false without sending. The instance is itself
 * the response callback: onJson reports true, while onText and onFailure report false. All three
 * report through the single sendCallback field, which each send overwrites, so every send needs
 * its own instance from create.
 */
package com.solranor.im.helper;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.solranor.im.actions.AddFavourite;
import com.solranor.im.activities.BaseActivity;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.parser.ForwardInfo;
import com.solranor.im.parser.IMessageParser;
import com.solranor.im.parser.ImageMessage;
import com.solranor.im.utils.DeviceUtils;
import com.solranor.im.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageSender extends HttpRequestManager.JsonCallback {
    /**
     * Made once per instance and passed to each ImageUploadTask this sender starts.
     */
    private final String sessionId = DeviceUtils.code3();
    // This class is not synchronized.
    // NEVER share an instance for multiple tasks.
    private SendCallback sendCallback;

    public interface SendCallback {
        // 发送一次Activity或Fragment 返回一次结果
        void onSent(boolean success);
    }

    private MessageSender() {
    }

    /**
     * Runs after any image upload, which may finish after the screen is gone. If the activity was
     * collected or destroyed, nothing is sent and the callback is never called.
     */
    private void sendToActivity(WeakReference reference, ForwardInfo forwardInfo, SendCallback callback) {
        BaseActivity baseActivity = (BaseActivity) reference.get();
        if (baseActivity != null && !baseActivity.isDestroyed()) {
            sendWithActivity(baseActivity, singletonList(forwardInfo), callback);
        }
    }

    /**
     * Works like sendToActivity, except that a detached fragment skips the send.
     */
    private void sendToFragment(WeakReference reference, ForwardInfo forwardInfo, SendCallback callback) {
        BaseFragment baseFragment = (BaseFragment) reference.get();
        if (baseFragment != null && !baseFragment.isDetached()) {
            sendWithFragment(baseFragment, singletonList(forwardInfo), callback);
        }
    }

    /**
     * For an image message with a local file, compresses and uploads the image first.
     * onSuccess runs when nothing has to be uploaded or the upload succeeded,
     * onFailure when compressing or uploading failed.
     */
    private void uploadImagesThen(ForwardInfo info, @NonNull Runnable onSuccess, @NonNull Runnable onFailure) {
        IMessageParser parser = info.getParser();
        if (parser instanceof ImageMessage) {
            final ImageMessage imageMessage = (ImageMessage) parser;
            final Uri uri = imageMessage.getUri();
            // Only local file uris are uploaded; content, http and other schemes are sent
            // unchanged.
            if ("file".equals(uri.getScheme())) {
                ImageCompressor.compressAsync(uri, (success, path) -> onImageUploaded(imageMessage, onSuccess, onFailure, success, path));
            } else {
                onSuccess.run();
            }
        } else {
            onSuccess.run();
        }
    }

    /**
     * Called when compression finishes. On success the compressed file at localUri is uploaded,
     * and ImageUploadCallback later runs onSuccess or onFailure. A failed compression runs
     * onFailure at once.
     */
    private void onImageUploaded(final ImageMessage imageMessage, Runnable onSuccess, Runnable onFailure, boolean success, final String localUri) {
        if (success) {
            new ImageUploadTask(4, new ImageUploadCallback(MessageSender.this, imageMessage, onSuccess, onFailure), sessionId).uploadWithKey(localUri);
        } else {
            onFailure.run();
        }
    }

    public static MessageSender create() {
        return new MessageSender();
    }

    private JSONArray toJsonArray(List<ForwardInfo> infos) {
        JSONArray arrays = new JSONArray();
        for (ForwardInfo option : infos) {
            arrays.put(option.toJson());
        }
        return arrays;
    }

    /**
     * A reply that is not a JSON object counts as a failed send.
     */
    @Override
    public void onText(String message) {
        // Fail
        if (sendCallback != null) {
            sendCallback.onSent(false);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        if (sendCallback != null) {
            sendCallback.onSent(false);
        }
        Logger.getDefault().error(error.getMessage(), error);
    }

    /**
     * Any JSON object reply counts as success; its content is not checked.
     */
    @Override
    public void onJson(JSONObject json) {
        // Successed.
        if (sendCallback != null) {
            sendCallback.onSent(true);
        }
    }

    /**
     * Returns a mutable one-item list for the batch senders.
     */
    private List<ForwardInfo> singletonList(ForwardInfo info) {
        List<ForwardInfo> infos = new ArrayList<>();
        infos.add(info);
        return infos;
    }

    private AddFavourite buildSendAction(List<ForwardInfo> infos) {
        JSONArray arrays = toJsonArray(infos);
        return new AddFavourite()
                .setDatas(arrays);
    }

    public void sendFromActivity(BaseActivity activity, ForwardInfo forwardInfo, SendCallback callback) {

        // The lambdas hold only a weak reference, so a pending compression or upload does not keep
        // the activity alive. The failure path reports false only while the activity is still
        // alive.
        WeakReference reference = new WeakReference(activity);
        uploadImagesThen(forwardInfo, () -> sendToActivity(reference, forwardInfo, callback), () -> {
            BaseActivity activity1 = (BaseActivity) reference.get();
            if (activity1 != null && !activity1.isDestroyed() && callback != null) {
                callback.onSent(false);
            }
        });
    }

    public void sendFromFragment(BaseFragment fragment, ForwardInfo forwardInfo, SendCallback callback) {
        WeakReference reference = new WeakReference(fragment);
        uploadImagesThen(forwardInfo, () -> sendToFragment(reference, forwardInfo, callback), () -> {
            BaseFragment baseFragment = (BaseFragment) reference.get();
            if (baseFragment != null && !baseFragment.isDetached() && callback != null) {
                callback.onSent(false);
            }
        });
    }

    /**
     * Sends a message from an activity or a fragment.
     * 发送图片时会上传图片
     * @param view which request this send
     */
    public void send(MvpView view, ForwardInfo forwardInfo, SendCallback callback) {
        // Views that are neither a BaseActivity nor a BaseFragment are ignored, and the callback
        // is never called.
        if (view instanceof BaseActivity) {
            sendFromActivity((BaseActivity)view, forwardInfo, callback);
        } else if (view instanceof BaseFragment) {
            sendFromFragment((BaseFragment) view, forwardInfo, callback);
        }
    }

    /**
     * Sends the messages in one request.
     * One send at a time
     */
    public void sendWithActivity(BaseActivity activity, List<ForwardInfo> infos, SendCallback callback) {
        // A null or empty list returns without setting sendCallback or calling the callback.
        if (infos == null || infos.isEmpty()) {
            // No items to be sent
            return;
        }
        sendCallback = callback;
        // Do not share an instance of MessageSender unless you have noticed
        HttpRequestManager.getInstance().attachToActivity(activity, buildSendAction(infos), this);
    }

    public void sendWithFragment(BaseFragment fragment, List<ForwardInfo> infos, SendCallback callback) {
        if (infos == null || infos.isEmpty()) {
            // No items to be sent
            return;
        }
        sendCallback = callback;
        // Do not share an instance of MessageSender unless you have noticed
        HttpRequestManager.getInstance().attachToFragment(fragment, buildSendAction(infos), this);
    }

    /**
     * Send a batch of messages to hosts
     * @param forwardInfos
     * @param responseHandler
     */
    @Deprecated
    public void sendBatchWithHost(BaseResponseHandler responseHandler, List<ForwardInfo> forwardInfos) {
        if (forwardInfos == null || forwardInfos.isEmpty()) {
            return;
        }

        final JSONArray items = new JSONArray();
        for (ForwardInfo forwardInfo : forwardInfos) {
            items.put(forwardInfo.toJson());
        }

        // Builds the same payload as buildSendAction but sends it through prepare and send with
        // the given handler. This bypasses HttpRequestManager and leaves sendCallback untouched.
        AddFavourite action = (AddFavourite) new AddFavourite()
                .setDatas(items)
                .prepare(responseHandler);

        action.send();
    }
}
