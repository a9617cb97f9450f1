/*
 * Implements the sticker repository operations that talk to the server: deleting and reordering
 * custom stickers, and uploading a sticker picked by URI. Delete and reorder send the sticker
 * keys. On success they rewrite the locally stored custom list with the checksum the server
 * returns, update the group checksum, notify the callback and post a SyncEvent. Upload is a chain
 * of asynchronous steps: the URI becomes a local sticker, StickerCreator obtains its remote
 * counterpart, the size is checked, and an AddSticker request finishes through StickerAddCallback.
 */
package com.solranor.im.mvp.chat;

import android.content.Context;
import android.net.Uri;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.actions.AddSticker;
import com.solranor.im.actions.StickerDeleteRequest;
import com.solranor.im.actions.StickerReorderRequest;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.events.SyncEvent;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.StickerStore;
import com.solranor.im.mvp.base.BaseListCallback;
import com.solranor.im.mvp.bean.Sticker;
import com.solranor.im.mvp.message.StickerCreator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerPresenter2 implements StickerRepository {


    @Override
    public void deleteStickers(int requestId, List<Sticker> stickers, final BaseListCallback<Boolean> callback) {
        // Without a callback there is nowhere to report a result, so nothing is sent.
        if (null == callback) {
            return;
        }
        if (null == stickers) {
            callback.onError(requestId, "stickers null");
            return;
        }
        // Only the keys are sent; the Sticker objects themselves are used again after the reply to
        // edit the local list.
        List<String> keys = new ArrayList<>();
        for (Sticker sticker : stickers) {
            keys.add(sticker.getKey());
        }
        new StickerDeleteRequest()
                .setKeys(keys)
                .prepare(new BaseResponseHandler() {
                    @Override
                    protected void onError(String error) {
                        callback.onError(requestId, error);
                    }

                    @Override
                    protected void onSuccess(JSONObject json) {
                        String newChecksum;
                        try {
                            newChecksum = json.getString("checksum");
                        } catch (JSONException e) {
                            callback.onError(requestId, "server error, not return checksum");
                            return;
                        }
                        List<Sticker> lastStickers = StickerStore.getStickers("custom");//请求更新数据之前的数据
                        if (lastStickers == null) {
                            callback.onError(requestId, "custom null");
                            return;
                        }

                        // removeAll matches by equals, so the deleted stickers are dropped from
                        // the list read above, which is then saved back as the whole custom set.
                        lastStickers.removeAll(stickers);
                        StickerStore.saveStickers(lastStickers, "custom", newChecksum);
                        StickerStore.updateGroupChecksum("custom", newChecksum);
                        // The store is fully updated before the callback and the SyncEvent, so
                        // either may read it; success carries no list.
                        callback.onListResult(requestId, null, false);
                        EventBus.getDefault().post(new SyncEvent());
                    }

                    @Override
                    protected void onEmpty() {
                        callback.onError(requestId, "server unknown error");
                    }
                }).send();
    }

    @Override
    public void uploadSticker(int requestId, Uri data, final BaseListCallback<Sticker> callback) {
        // Each step runs inside the previous one's callback, so this returns before the upload is
        // done; a null sticker from the URI is reported in fetchSticker.
        Sticker.fromUriAsync(data, (sticker) -> {
            fetchSticker(callback, requestId, sticker);
        });
    }

    /**
     * 通过本地贴纸文件，发起网络请求并获得网络贴纸，如果请求远程成功，回调执行下一个接口
     */
    private void fetchSticker(final BaseListCallback<Sticker> callback, final int requestId, final Sticker sticker) {
        if (null == sticker) {
            callback.onError(requestId, "url error");
            return;
        }
        //该类从网络获取贴纸信息
        new StickerCreator(sticker, (remoteSticker) -> {
            downloadRemoteSticker(callback, requestId, sticker, remoteSticker);
        }).start();

    }

    /**
     * 校验本地贴纸大小，并根据远端的贴纸信息发起添加贴纸的请求
     */
    private void downloadRemoteSticker(final BaseListCallback<Sticker> callback, final int requestId, final Sticker sticker, Sticker remoteSticker) {
        if (null == remoteSticker) {
            callback.onError(requestId, "could not get the remote Sticker");
            return;
        }
        // The local file's length is checked against the 5,242,880-byte limit only after the
        // remote sticker is obtained. An oversized file shows a toast when a current Context
        // exists and fails the request with an empty message.
        if (sticker.getLength() > StickerRepository2.MAX_STICKER_BYTES) {
            Context context = ZugaIM.getInstance().getCurrent();
            if (context != null) {
                ToastHelper.makeTextToast(context, context.getString(R.string.U6, "5M"), 0).show();
            }
            callback.onError(requestId, "");
            return;
        }
        // The request carries the remote sticker's key, not the local one.
        new AddSticker()
                .setKey(remoteSticker.getKey())
                .prepare(new StickerAddCallback(this, callback, requestId))
                .send();
    }

    @Override
    public List<Sticker> getDefaultStickers() {
        // Returns the stored custom list, the same list that delete and reorder rewrite.
        return StickerStore.getStickers("custom");
    }

    @Override
    public void pinStickers(int requestId, List<Sticker> stickers, final BaseListCallback<Boolean> callback) {
        if (null == callback) {
            return;
        }
        if (null == stickers) {
            callback.onError(requestId, "stickers null");
            return;
        }
        // Keys are sent in the given order, which is also the order the pinned stickers take at
        // the front of the list.
        List<String> keys = new ArrayList<>();
        for (Sticker sticker : stickers) {
            keys.add(sticker.getKey());
        }
        new StickerReorderRequest()
                .setKeys(keys)
                .prepare(new BaseResponseHandler() {
                    @Override
                    protected void onError(String error) {
                        callback.onError(requestId, error);
                    }

                    @Override
                    protected void onSuccess(JSONObject json) {
                        String checksum;
                        try {
                            checksum = json.getString("checksum");
                        } catch (JSONException e) {
                            callback.onError(requestId, "server error, not return checksum");
                            return;
                        }
                        List<Sticker> lastStickers = StickerStore.getStickers("custom");//请求更新数据之前的数据
                        if (lastStickers == null) {
                            callback.onError(requestId, "custom null");
                            return;
                        }
                        // Copied into a LinkedList because each step below removes an element and
                        // inserts at the head.
                        List<Sticker> newStickers = new LinkedList<>(lastStickers);

                        // Walking backwards and inserting each sticker at index 0 leaves the
                        // pinned stickers at the front in their given order, followed by the rest.
                        // For example, with [a,b,c,d] and stickers [c,a], moving a gives
                        // [a,b,c,d], then moving c gives [c,a,b,d].
                        for (int i = stickers.size() - 1; i >= 0; i--) {
                            Sticker sticker = stickers.get(i);
                            newStickers.remove(sticker);
                            newStickers.add(0, sticker);
                        }
                        StickerStore.saveStickers(newStickers, "custom", checksum);
                        StickerStore.updateGroupChecksum("custom", checksum);
                        callback.onListResult(requestId, null, false);
                        EventBus.getDefault().post(new SyncEvent());
                    }

                    @Override
                    protected void onEmpty() {
                        callback.onError(requestId, "server unknown error");
                    }
                }).send();
    }
}
