/*
 * Collects up to nine images in a grid and uploads them through the presenter, a
 * ForeignCertificationPresenter. DualPhotoFragment opens this screen from a span click. The submit
 * button is enabled only while the grid holds at least one image. Submit sends the presenter a map
 * keyed by each Uri's string form, and onUploadSuccess shows a toast and pops the back stack to
 * the EditableListFragment entry. Preview, add and remove handling work as in the feedback screen:
 * the trailing slot opens capture options, a remove is confirmed by dialog item 12, and images
 * open in a MediaViewer.
 */
package com.solranor.im.mvp.setting;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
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
import com.solranor.im.fragments.BaseMediaFragment;
import com.solranor.im.fragments.EditableListFragment;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.mvp.meidaviewer.MediaContent;
import com.solranor.im.mvp.meidaviewer.MediaOptionsPresenter;
import com.solranor.im.mvp.meidaviewer.MediaViewer;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePickerFragment extends BaseMediaFragment<UploadContract.Presenter> implements View.OnClickListener, AttachGridView.OnItemActionListener, UploadContract.View2 {

    private VerticalButton submitButton;
    private static final int REMOVE_ITEM = 12;
    /**
     * Grid position to remove, saved when the confirmation dialog opens and used when onSelected
     * receives item 12.
     */
    private int pendingRemoveIndex;
    private AttachGridView gridView;
    private MediaViewer previewer;

    /**
     * Gives the viewer the on-screen rect of a grid item so it can animate from and back to the
     * right thumbnail.
     */
    private Rect getImageRect(int pos) {
        if (pos < 0 && pos + 1 > gridView.getCount()) return null;
        return gridView.getItemRect(pos);
    }

    /**
     * The enabled state and the listener change together, so an empty grid can never start an
     * upload.
     */
    private void updateSubmitState() {
        if (gridView.getCount() <= 0) {
            submitButton.setEnabled(false);
            submitButton.setOnClickListener(null);
        } else {
            submitButton.setEnabled(true);
            submitButton.setOnClickListener(this);
        }
    }

    @Override
    protected void deliverMediaResult(int requestCode, MediaData... datas) {
        if (datas == null || datas.length <= 0) return;
        for (MediaData data : datas) {
            Uri uri = data.getUri();
            if (uri != null) {
                gridView.addImage(uri);
            }
        }
        // Called after all items are added, so a multi-item pick updates the button once.
        updateSubmitState();
    }


    @Override
    protected UploadContract.Presenter createPresenter() {
        return new ForeignCertificationPresenter(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.E1, container, false);
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    public void onItemAction(int position, boolean isRemove) {
        // Position equal to the count is the add slot; for example, with 2 images, position 2
        // opens the options dialog.
        if (!isRemove && gridView.getCount() == position) {
            showOptionsDialog();
            return;
        }

        // Removal is only confirmed here; the grid changes in onSelected.
        if (isRemove && gridView.getCount() > position) {
            pendingRemoveIndex = position;
            ListSelectDialog dialog = new ListSelectDialog(getActivity());
            dialog.addItemFromResource(12, R.string.V8);
            dialog.setListener(this);
            dialog.show();
        } else {
            // Remaining remove actions and out-of-range taps are ignored.
            if (isRemove || position >= gridView.getCount() || position < 0 || position + 1 > gridView.getCount())
                return;

            List<Uri> images = gridView.getImages();

            List<MediaContent> contents = new ArrayList<>();

            for (Uri uri : images) {
                contents.add(new MediaContent(uri));
            }

            // The viewer gets every image in grid order and starts at the tapped one.
            previewer = new MediaViewer.Builder()
                    .setMediaList(contents)
                    .setStartPosition(position)
                    .build();

            previewer.setLongClickListener(new MediaOptionsPresenter<>((BaseActivity) getActivity(), false, false, false));

            previewer.showFromFragment(this, gridView.getItemRect(position), index -> getImageRect(index));

        }
    }

    @Override
    public void onSelected(int position) {
        switch (position) {
            case -101: {
                openCameraWithCrop(false, 0, 0);
                break;
            }
            case -102: {
                // The picker is capped at the grid's remaining capacity under the maximum of 9 set
                // in onViewCreated.
                openMediaPicker(gridView.getRemainingCount(), false, true, 0, 0);
                break;
            }
            case 12: {
                // After a removal, the button is switched off only if the grid is now empty; a
                // removal cannot make it newly valid, so there is no enable branch.
                gridView.removeImageAt(pendingRemoveIndex);
                if (gridView.getCount() <= 0) {
                    submitButton.setEnabled(false);
                    submitButton.setOnClickListener(null);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            List<Uri> uriList = gridView.getImages();

            // Second guard: even with the button enabled, an empty or null list sends nothing.
            if (uriList == null || uriList.isEmpty()) return;

            // Keys are the Uri strings, so the same Uri added twice becomes one entry and is
            // uploaded once. The 16 is only the initial capacity.
            Map<String, Uri> uriMap = new HashMap<>(16);

            for (Uri uri : uriList) {
                uriMap.put(uri.toString(), uri);
            }

            presenter.uploadFiles(uriMap);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VerticalTextView label = view.findViewById(R.id.xc);
        submitButton = view.findViewById(R.id.Ya);
        gridView = view.findViewById(R.id.m);
        gridView.setMaxCount(9);
        label.setText(getString(R.string.id));
        gridView.setListener(this);
        // The grid starts empty, so submit starts inert.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(null);
    }

    @Override
    public boolean onBackKeyPressed(int keyCode) {

        // Back first closes an open preview and consumes the key; otherwise the default handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && previewer != null && previewer.isShowing()) {

            previewer.dismiss();

            previewer = null;

            return true;
        }
        return super.onBackKeyPressed(keyCode);
    }

    @Override
    public void onUploadSuccess() {
        showSuccessToast();
        // Flag 1 is POP_BACK_STACK_INCLUSIVE, so entries are popped down to and including the one
        // named after EditableListFragment.
        requireActivity().getSupportFragmentManager().popBackStackImmediate(EditableListFragment.class.getName(), 1);
    }
}
