/*
 * Declares pinning one sticker with a callback and checking whether a sticker is selected.
 */
package com.solranor.im.mvp.chat;

import com.solranor.im.mvp.base.BaseListCallback;
import com.solranor.im.mvp.bean.Sticker;

public interface StickerSelector {
    void pinSticker(int userData, Sticker sticker, BaseListCallback<Sticker> callback);
    boolean isSelected(Sticker sticker);
}
