/*
 * Screen calls that StickerPresenter makes: progress, media picking, the selection count, and
 * notices of positions it has already changed in its list.
 */
package com.solranor.im.mvp.chat;

import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.Sticker;

import java.util.List;

public interface StickerView extends MvpView {
    void pickMedia();
    void hideProgress();
    void showProgress();
    void showStickers(List<Sticker> outList);
    void removeStickerAt(int position);
    void moveSticker(int oldPosition, int position);
    void insertSticker(int position, Sticker sticker);
    void showSelectionCount(int selectedStickerNum);
}
