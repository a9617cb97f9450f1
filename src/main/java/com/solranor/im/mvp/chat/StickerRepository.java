/*
 * Sticker storage for StickerPresenter: a default list returned directly, plus delete, pin and
 * upload, which report through a BaseListCallback together with the caller's userData value.
 */
package com.solranor.im.mvp.chat;

import android.net.Uri;

import com.solranor.im.mvp.base.BaseListCallback;
import com.solranor.im.mvp.bean.Sticker;

import java.util.List;

public interface StickerRepository {
    List<Sticker> getDefaultStickers();
    void deleteStickers(int userData, List<Sticker> stickers, BaseListCallback<Boolean> callback);
    void pinStickers(int userData, List<Sticker> stickers, BaseListCallback<Boolean> callback);
    void uploadSticker(int userData, Uri uri, BaseListCallback<Sticker> callback);
}
