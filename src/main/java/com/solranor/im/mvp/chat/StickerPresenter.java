/*
 * Holds the sticker list and the current selection for a StickerView, and runs delete, pin and
 * upload through a StickerRepository. Each operation shows progress, calls the repository with a
 * callback and hides progress on completion. In onListLoaded it changes the list first and then
 * notifies the view of each position change, so the view's adapter always reads the list already
 * changed.
 */
package com.solranor.im.mvp.chat;

import com.solranor.im.mvp.base.BaseListCallback;
import com.solranor.im.mvp.base.ListPresenter;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.mvp.bean.Sticker;
import com.solranor.im.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class StickerPresenter extends ListPresenter<StickerView, Sticker> {

    private final StickerRepository repository;
    private final StickerView view;
    private List<Sticker> stickers;
    /**
     * Keeps the order in which stickers were selected, and that order decides how pinned stickers
     * are arranged at the top.
     */
    private Set<Sticker> selected = new LinkedHashSet<>();

    StickerPresenter(StickerView view) {
        super(view);
        this.view = view;
        this.repository = new StickerPresenter2();
        // The repository's default list becomes the presenter's own mutable list, and the view is
        // told to show it at once.
        this.stickers = repository.getDefaultStickers();
        view.showStickers(stickers);
    }

    @Override
    public MvpView getView() {
        return view;
    }

    void deleteSelected() {
        if (selected.isEmpty()) return;

        view.showProgress();
        // Copied so that the callback works on the stickers that were selected when the request
        // was made.
        ArrayList<Sticker> toDelete = new ArrayList<>(selected);
        repository.deleteStickers(2, toDelete, new BaseListCallback<Boolean>() {
            @Override
            public MvpView getView() {
                return view;
            }

            @Override
            protected void onCompleteHook(int userData) {
                view.hideProgress();
            }

            @Override
            protected void onListLoaded(int userData, List<Boolean> outList, boolean success) {
                for (Sticker sticker : toDelete) {
                    // Each position is taken just before that sticker is removed, so the notices
                    // match the shrinking list. For example, removing A and then C from [A,B,C]
                    // reports 0, then 1.
                    int position = stickers.indexOf(sticker);
                    stickers.remove(sticker);
                    view.removeStickerAt(position);
                }
                selected.removeAll(toDelete);
                // The count is reported after removing the deleted stickers from the selection.
                view.showSelectionCount(selected.size());
            }
        });

    }

    List<Sticker> getStickers() {
        return stickers;
    }

    boolean isSelected(Sticker sticker) {
        return selected.contains(sticker);
    }

    void moveSelectedToTop() {
        if (selected.isEmpty()) return;

        view.showProgress();
        ArrayList<Sticker> selectedList = new ArrayList<>(selected);
        repository.pinStickers(3, selectedList, new BaseListCallback<Boolean>() {
            @Override
            public MvpView getView() {
                return view;
            }

            @Override
            protected void onCompleteHook(int userData) {
                view.hideProgress();
            }

            @Override
            protected void onListLoaded(int userData, List<Boolean> outList, boolean success) {
                // Walking the selection backwards and putting each sticker at index 0 leaves them
                // on top in selection order. For example, selection [A,B] over [X,A,B] first moves
                // B ([B,X,A]), then A ([A,B,X]).
                for (int i = selectedList.size() - 1; i >= 0; i--) {
                    Sticker sticker = selectedList.get(i);
                    int oldPosition = stickers.indexOf(sticker);
                    // A sticker that is already first needs no move.
                    if (oldPosition == 0) continue;
                    stickers.remove(sticker);
                    stickers.add(0, sticker);
                    view.moveSticker(oldPosition, 0);
                }
            }
        });
    }

    void openGallery() {
        view.pickMedia();
    }

    void uploadMedia(MediaData mediaData) {
        view.showProgress();
        // The uploaded sticker comes back as the first item of the result list.
        repository.uploadSticker(1, mediaData.getUri(), new BaseListCallback<Sticker>() {
            @Override
            protected void onErrorHook(int userData, String errMsg) {
                super.onErrorHook(userData, errMsg);
                // The base error hook runs first, then the message is logged with an exception
                // built from it.
                Logger.getInstance().logError(errMsg, new RuntimeException(errMsg));
            }

            @Override
            public MvpView getView() {
                return view;
            }

            @Override
            protected void onCompleteHook(int userData) {
                view.hideProgress();
            }

            @Override
            protected void onListLoaded(int userData, List<Sticker> outList, boolean success) {
                // Appended last, so it lands just before the add tile. For example, with 3
                // stickers it is inserted at 3 and the add tile moves to 4.
                stickers.add(outList.get(0));
                view.insertSticker(stickers.size() - 1, outList.get(0));
            }
        });
    }


    void setSelected(Sticker sticker, boolean selected) {
        if (selected) {
            this.selected.add(sticker);
        } else {
            this.selected.remove(sticker);
        }
        // Each change reports the new count, so the label follows every toggle.
        view.showSelectionCount(this.selected.size());
    }


}
