/*
 * Handles the server reply to an add-sticker request. On success it parses the returned sticker,
 * stores it in the custom set with the returned checksum, and reports it to the callback as a
 * one-item list. An error, an empty reply or an unparseable body is reported as an error under the
 * same request id.
 */
package com.solranor.im.mvp.chat;

import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.StickerStore;
import com.solranor.im.mvp.base.BaseListCallback;
import com.solranor.im.mvp.bean.Sticker;
import com.solranor.im.parser.ParserFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加贴纸请求的回调，请求成功后解析并保存返回的网络贴纸
 */
class StickerAddCallback extends BaseResponseHandler {
    @Override
    protected void onError(String error) {
        callback.onError(requestId, error);
    }

    @Override
    protected void onSuccess(JSONObject json) {
        String skey, checksum;
        try {
            // Both keys must be present; a missing one throws JSONException, whose message goes to
            // the callback below.
            skey = json.getString("sticker");
            checksum = json.getString("checksum");
            Sticker remoteSticker = ParserFactory.createParserOf(Sticker.class, skey);
            if (remoteSticker == null) {
                callback.onError(requestId, "add sticker error");
                return;
            }

            // Stored before the callback fires, so anything reading the store from the callback
            // already sees the new sticker.
            StickerStore.addCustomSticker(remoteSticker, checksum);
            List<Sticker> list = new ArrayList<>();
            list.add(remoteSticker);
            callback.onListResult(requestId, list, false);
        } catch (JSONException e) {
            callback.onError(requestId, e.getMessage());
        }
    }

    @Override
    protected void onEmpty() {
        callback.onError(requestId, "unknown net error");
    }

    final StickerPresenter2 presenter;
    final BaseListCallback<Sticker> callback;
    final int requestId ;

    StickerAddCallback(final StickerPresenter2 presenter,final BaseListCallback<Sticker> callback,final int requestId) {
        this.presenter = presenter;
        this.callback = callback;
        this.requestId = requestId;
    }
}
