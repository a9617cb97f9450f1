/*
 * Shows one sticker enlarged in a toolbar fragment and offers a menu of actions for it. The
 * sticker must be set before the view is created. onViewCreated then builds the presenter, sizes
 * and centres the image from the presenter's computed size, and wires the toolbar's right icon to
 * the menu. The ChatListView methods are what the presenter calls back: loadMore shows a loading
 * indicator, refresh dismisses it, and clearItems shows a failure toast.
 */
package com.solranor.im.mvp.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.bean.Sticker;
import com.solranor.im.providers.DropdownMenu;

import java.util.List;

public class StickerPreviewFragment extends BaseToolbarFragment implements DropdownMenu.ItemSelectListener, ChatListView {

    private void showActionMenu(View view) {
        DropdownMenu dropdownMenu = new DropdownMenu(getActivity(), 1);
        // Options come from the presenter, which leaves out the add entry when the sticker counts
        // as selected. Each pair holds a label resource and the option number the presenter
        // switches on.
        List<IntPair> pairs = presenter.buildOptions(sticker);
        for (IntPair pair : pairs) {
            dropdownMenu.addItem(0, pair.getFirst(), pair.getSecond());
        }

        dropdownMenu.setListener(this);
        dropdownMenu.onClick(view);
    }

    @Override
    public void onItemSelected(int option) {
        presenter.onOptionSelected(option);
    }

    private ImageView imageView;
    private Sticker sticker;
    private StickerPreviewPresenter presenter;

    public final void setSticker(Sticker sticker) {
        this.sticker = sticker;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a sticker there is nothing to show, so the fragment closes instead of building a
        // presenter.
        if (sticker == null) {
            finish();
            return;
        }
        presenter = new StickerPreviewPresenter(this, sticker);

        imageView = view.findViewById(R.id.M4);

        // size holds the width, then the height, in pixels.
        int[] size = presenter.computeSize();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size[0], size[1]);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(params);

        ImageLoader.newBuilder()
                .loadUri(sticker.getUri())
                .loadIntoFragment(imageView, this);

        setRightIcon(R.drawable.D);
        setRightListener(v -> showActionMenu(v));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b2, parent, false);
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    public void refresh() {
        dismissLoadingDialog();
    }

    @Override
    public void loadMore() {
        showLoading();
    }

    @Override
    public void clearItems() {
        super.showFailureToast();
    }

}
