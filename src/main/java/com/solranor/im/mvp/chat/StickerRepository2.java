/*
 * Answers whether a sticker counts as already selected, and adds a single existing sticker to the
 * user's custom set. The add path rejects files over the size limit before any request is made. It
 * then sends the sticker's key with AddSticker and, on success, stores the sticker the server
 * returns with its checksum and reports it as a one-item list.
 */
package com.solranor.im.mvp.chat;

import android.content.Context;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.actions.AddSticker;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.StickerStore;
import com.solranor.im.mvp.base.BaseListCallback;
import com.solranor.im.mvp.bean.Sticker;
import com.solranor.im.mvp.bean.StickerGroup;
import com.solranor.im.parser.ParserFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.db.Database;

public class StickerRepository2 implements StickerSelector {



    @Override
    public boolean isSelected(Sticker sticker) {
        List<StickerGroup> groups = Database.from(StickerGroup.class).query(null, null, new String[] {"stickers"});
        // The result is true when no groups are stored, when any group lists the key, or when the
        // sticker is outside the custom group. It is false only for a custom sticker that no group
        // lists.
        if (groups != null && !groups.isEmpty()) {
            for (StickerGroup group : groups) {
                if (group != null && group.getStickers() != null) {
                    if (group.getStickers().contains(sticker.getKey())) {
                        return true;
                    }
                }
            }
            if (!"custom".equals(sticker.getGroupId())) {
                return true;
            }
            return false;
        }
        return true;
    }


    @Override
    public void pinSticker(int id, Sticker sticker, final BaseListCallback<Sticker> callback) {
        // This is the same 5 MiB check as the upload path; the toast appears only when a current
        // Context exists, and the error message is empty.
        if (sticker.getLength() > MAX_STICKER_BYTES) {
            Context context = ZugaIM.getInstance().getCurrent();
            if (context != null) {
                ToastHelper.makeTextToast(context, context.getString(R.string.U6, "5M"), 0).show();
            }
            callback.onError(id, "");
            return;
        }
        AddSticker request = new AddSticker();
        request.setKey(sticker.getKey()).prepare(new BaseResponseHandler() {
            @Override
            protected void onError(String error) {
                callback.onError(id, error);
            }

            @Override
            protected void onSuccess(JSONObject json) {
                String skey, checksum;
                try {
                    skey = json.getString("sticker");
                    checksum = json.getString("checksum");
                    // The sticker field is itself a string that ParserFactory parses; a null
                    // result means it could not be turned into a Sticker.
                    Sticker remoteSticker = ParserFactory.createParserOf(Sticker.class, skey);
                    if (remoteSticker == null) {
                        callback.onError(id, "add sticker error");
                        return;
                    }

                    StickerStore.addCustomSticker(remoteSticker, checksum);
                    List<Sticker> list = new ArrayList<>();
                    list.add(remoteSticker);
                    callback.onListResult(id, list, false);
                } catch (JSONException e) {
                    callback.onError(id, e.getMessage());
                }

            }

            @Override
            protected void onEmpty() {
                callback.onError(id, "unknown net error");
            }
        }).send();
    }


    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, shown to the user as 5M.
     */
    public static final long MAX_STICKER_BYTES = 5 * 1024 * 1024;// 5M
}
