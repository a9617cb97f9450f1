package com.solranor.im.actions;

import org.json.JSONArray;

import java.util.List;

/**
 * Request for SERVICE_STICKER_REMOVE: removes custom stickers, by key. The reply carries the new checksum.
 */
public class StickerDeleteRequest extends ApiRequest {

    @Override
    public String getPath() {
        return ApiPaths.SERVICE_STICKER_REMOVE;
    }

    public StickerDeleteRequest setKeys(List<String> keys) {
        putArray("keys", new JSONArray(keys));
        return this;
    }
}
