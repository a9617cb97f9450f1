package com.solranor.im.actions;

import org.json.JSONArray;

import java.util.List;

/**
 * Request for SERVICE_STICKER_MOVE: moves custom stickers to the front, in the given order, by key. The reply carries the new checksum.
 */
public class StickerReorderRequest extends ApiRequest {

    @Override
    public String getPath() {
        return ApiPaths.SERVICE_STICKER_MOVE;
    }

    public StickerReorderRequest setKeys(List<String> keys) {
        putArray("keys", new JSONArray(keys));
        return this;
    }
}
