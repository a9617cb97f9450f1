/*
 * Drives the sticker preview: it decides which menu actions apply, sizes the preview image and
 * carries out the chosen action. Adding goes through StickerRepository2.pinSticker with the view's
 * loading indicator shown meanwhile. Forwarding opens the forward screen from the view's fragment.
 */
package com.solranor.im.mvp.chat;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.activities.ForwardActivity;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.mvp.base.BaseListCallback;
import com.solranor.im.mvp.base.ListPresenter;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.Sticker;
import com.solranor.im.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerPreviewPresenter extends ListPresenter<ChatListView, Sticker> {

    private final ChatListView view;
    private final Sticker sticker;
    private final StickerSelector model;

    StickerPreviewPresenter(ChatListView view, Sticker sticker) {
        super(view);
        this.view = view;
        this.model = new StickerRepository2();
        this.sticker = sticker;
    }

    @Override
    public MvpView getView() {
        return view;
    }

    List<ChatListView.IntPair> buildOptions(Sticker sticker) {
        List<ChatListView.IntPair> list = new ArrayList<>();
        // Option 0 (add) is offered only when the model reports the sticker as not selected;
        // option 1 (forward) is always offered.
        if (!model.isSelected(sticker)) {
            list.add(new ChatListView.IntPair(R.string.Lb, 0));
        }
        list.add(new ChatListView.IntPair(R.string.W8, 1));
        return list;
    }

    /**
     * Keeps the aspect ratio, raises the shorter side to at least minSizePx, then caps any side
     * above maxSizePx. With min 200 and max 250 px, a 100x50 sticker becomes 400x200, then
     * 250x125; a 60x120 sticker becomes 200x400, then 125x250.
     */
    int[] computeSize() {
        int width = sticker.getWidth();
        int height = sticker.getHeight();
        float ratio = (float) width / height;
        if (ratio > 1) {
            height = Math.max(minSizePx, height);
            width = (int) (height * ratio);
        } else {
            width = Math.max(minSizePx, width);
            height = (int) (width / ratio);
        }
        if (height > maxSizePx) {
            height = maxSizePx;
            width = (int) (height * ratio);
        }
        if (width > maxSizePx) {
            width = maxSizePx;
            height = (int) (width / ratio);
        }
        return new int[] {width, height};
    }

    void onOptionSelected(int option) {
        // Option numbers other than 0 and 1 do nothing.
        switch (option) {
            case 0:
                addSticker(sticker);
                break;
            case 1:
                forwardSticker(sticker);
                break;
        }
    }

    private void addSticker(Sticker sticker) {
        view.loadMore();
        // Request id 1 is fixed; the completion hook calls refresh, which dismisses the loading
        // indicator shown by loadMore.
        model.pinSticker(1, sticker, new BaseListCallback<Sticker>() {
            @Override
            public MvpView getView() {
                return StickerPreviewPresenter.this.getView();
            }

            @Override
            protected void onListLoaded(int id, List<Sticker> list, boolean hasMore) {
                view.showSuccessToast();
            }

            @Override
            protected void onCompleteHook(int id) {
                view.refresh();
            }
        });
    }

    private void forwardSticker(Sticker sticker) {
        // Forwarding needs a BaseFragment to start from; any other view makes this a no-op.
        if (!(view instanceof BaseFragment)) {
            return;
        }
        ForwardActivity.forward((BaseFragment) view, sticker, 0);
    }

    private static final int minSizePx;
    private static final int maxSizePx;

    static {
        // Both limits are fixed once at class load from the app's display density: 200 dp and 250
        // dp converted to pixels.
        minSizePx = DensityUtils.dpToPx(ZugaIM.getInstance(), 200);
        maxSizePx = DensityUtils.dpToPx(ZugaIM.getInstance(), 250);
    }

}
