/*
 * Collects a feedback report: a type from a single-select group, free text, attachment images in a
 * grid and a contact string returned by TextInputFragment. The right-hand button passes all four
 * to the presenter's commit, and onCommitSuccess shows a toast and closes the screen. In the grid,
 * a tap on the trailing add slot opens the capture options, and a tap on an image previews it in a
 * MediaViewer. A remove action asks for confirmation through a ListSelectDialog whose item 12
 * comes back to onSelected. The keyboard callbacks resize the grid container.
 */
package com.solranor.im.mvp.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.activities.BaseActivity;
import com.solranor.im.components.AttachGridView;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.SingleSelectGroup;
import com.solranor.im.fragments.KeyboardAwareFragment;
import com.solranor.im.fragments.TextInputFragment;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.mvp.meidaviewer.MediaContent;
import com.solranor.im.mvp.meidaviewer.MediaOptionsPresenter;
import com.solranor.im.mvp.meidaviewer.MediaViewer;
import com.solranor.im.utils.DensityUtils;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment extends KeyboardAwareFragment<SettingContract.Presenter> implements SettingContract.View2, AttachGridView.OnItemActionListener {

    private SingleSelectGroup typeGroup;
    private VerticalTextAppearanceEditText contentEditText;
    private AttachGridView attachGrid;
    private ViewGroup gridContainer;
    private VerticalTextView linkView;
    private static final int REMOVE_ITEM = 12;
    /**
     * Holds the grid position between showing the remove confirmation and onSelected receiving
     * item 12.
     */
    private int pendingRemoveIndex;
    /**
     * Kept so the back key can close an open preview.
     */
    private MediaViewer previewer;

    /**
     * Supplies the on-screen rect of a grid item. The viewer calls this with its current index to
     * place the image it animates from or to.
     */
    private Rect getImageRect(int pos) {
        if (pos < 0 && pos + 1 > attachGrid.getCount()) return null;
        return attachGrid.getItemRect(pos);
    }

    private void onAddClick(View view) {
        // Request code 123 is the one onActivityResult matches to copy the returned text into
        // linkView.
        TextInputFragment.launchFromFragment(this, 123, 4, 20, 5, null, null);
    }


    @Override
    protected void deliverMediaResult(int requestCode, MediaData... datas) {
        // Every non-null Uri is appended in order; entries with a null Uri are skipped.
        if (datas == null || datas.length == 0) return;
        for (MediaData data : datas) {
            Uri uri = data.getUri();
            if (uri != null) {
                attachGrid.addImage(uri);
            }
        }
    }

    @Override
    protected View createContentView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.i, container, false);
    }

    @Override
    protected void applyKeyboardOffset(int offset) {
        // On this callback the container fills its parent; the offset value itself is not used.
        // requestLayout makes the changed LayoutParams take effect.
        gridContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        gridContainer.requestLayout();
    }

    @Override
    protected void applyKeyboardInset(int inset) {
        // Here the container height is set to the inset in pixels, so the grid area shrinks to
        // that height.
        gridContainer.getLayoutParams().height = inset;
        gridContainer.requestLayout();
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        String content = contentEditText.getText();
        // Empty text sends nothing and shows nothing; the right button does nothing visible.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The selected child index selects the type code: index 0 sends 1, 1 sends 2, 2 sends 3,
        // and 3 sends 99. For example, picking the third option sends type 3.
        int[] types = new int[]{1, 2, 3, 99};
        presenter.commit(types[typeGroup.getSelectedChildIndex()], content, attachGrid.getImages(), linkView.getText());
    }

    @Override
    public void onItemAction(int position, boolean isRemove) {
        // A position equal to the image count is the add slot after the last image. For example,
        // with 3 images, position 3 opens the capture options.
        if (!isRemove && attachGrid.getCount() == position) {
            showOptionsDialog();
            return;
        }

        // A remove action on an existing image only records the index and asks for confirmation;
        // removal happens in onSelected.
        if (isRemove && attachGrid.getCount() > position) {
            pendingRemoveIndex = position;
            ListSelectDialog dialog = new ListSelectDialog(getActivity());
            dialog.addItemFromResource(12, R.string.V8);
            dialog.setListener(this);
            dialog.show();

        } else {
            // Any other remove action, or a tap outside 0 to count-1, ends here without a preview.
            if (isRemove || position >= attachGrid.getCount() || position < 0 || position + 1 > attachGrid.getCount())
                return;

            List<Uri> images = attachGrid.getImages();

            List<MediaContent> contents = new ArrayList<>();

            for (Uri uri : images) {
                contents.add(new MediaContent(uri));
            }

            // The viewer gets every attached image, in grid order, and opens at the tapped one.
            previewer = new MediaViewer.Builder()
                    .setMediaList(contents)
                    .setStartPosition(position)
                    .build();

            previewer.setLongClickListener(new MediaOptionsPresenter<>((BaseActivity) getActivity(), false, false, false));

            // The grid rect of the tapped item is the starting point; the lambda lets the viewer
            // look up rects for other indices as the user pages.
            previewer.showFromFragment(this, attachGrid.getItemRect(position), index -> getImageRect(index));

        }
    }

    @Override
    protected SettingContract.Presenter createPresenter() {
        return new FeedbackPresenter(this);
    }

    @Override
    public void onSelected(int position) {
        switch (position) {
            case -101: {
                openCameraWithCrop(false, 0, 0);
                break;
            }
            case -102: {
                // The picker is capped at the grid's remaining capacity, so a pick cannot exceed
                // what addImage can take.
                openMediaPicker(attachGrid.getRemainingCount(), false, true, 0, 0);
                break;
            }
            case 12: {
                // Uses the index stored when the confirmation dialog was opened.
                attachGrid.removeImageAt(pendingRemoveIndex);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 123 is handled; cancelling leaves linkView as it
        // was.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("text");
            linkView.setText(result);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRightIcon(R.drawable.N);
        typeGroup = view.findViewById(R.id.Ka);
        // Selecting the first child up front means getSelectedChildIndex is 0, giving type 1,
        // unless the user changes it.
        typeGroup.selectView(typeGroup.getChildAt(0));
        gridContainer = view.findViewById(R.id.K1);
        contentEditText = view.findViewById(R.id.hb);
        attachGrid = view.findViewById(R.id.m);
        linkView = view.findViewById(R.id.Z3);
        attachGrid.setListener(this);
        VerticalTextView textView = view.findViewById(R.id.a);
        textView.setText(getString(R.string.Se));
        view.findViewById(R.id.c7).setPadding(0, DensityUtils.dpToPx(getContext(), 5.0F), 0, 0);
        view.findViewById(R.id.c7).setBackgroundResource(R.drawable.H6);
        // Tapping this view opens the text input whose result fills linkView.
        view.findViewById(R.id.c7).setOnClickListener(FeedbackFragment.this::onAddClick);
        showKeyboard(contentEditText);
    }

    @Override
    public boolean onBackKeyPressed(int keyCode) {
        // Back first closes an open preview and consumes the key. Clearing the field makes the
        // next back press reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && previewer != null && previewer.isShowing()) {

            previewer.dismiss();

            previewer = null;

            return true;
        }
        return super.onBackKeyPressed(keyCode);
    }

    @Override
    public void onCommitSuccess() {
        showSuccessToast();
        finish();
    }
}
