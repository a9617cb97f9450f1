/*
 * Builds a five-row settings list in onViewCreated, and each row's id decides what a tap does in
 * onItemClick. Ids 1 to 4 open the display, sort, text style and chat background fragments. Id 6
 * asks for confirmation; on the positive choice it clears ImageCompressor's caches, deletes the
 * files directly under the video cache directory and shows a success toast.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.helper.ImageCompressor;
import com.solranor.im.mvp.setting.DisplayOptionFragment;
import com.solranor.im.mvp.setting.SortOptionFragment;
import com.solranor.im.parser.BaseItem;
import com.solranor.im.parser.ListItem;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.video.record.RecordConfig;

import java.io.File;

public class SettingsFragment2 extends BaseListFragment {
    /**
     * Row ids set in loadMenuItems and compared in onItemClick; no row uses 5.
     */
    private final int itemTypeOne = 1;
    private final int itemTypeTwo = 2;
    private final int itemTypeThree = 3;
    private final int itemTypeFour = 4;
    private final int itemTypeClear = 6;

    /**
     * Clears both image caches and the video cache files, then shows the toast.
     */
    private void logoutAndClearCache() {
        ImageCompressor.getInstance().clearCache();
        ImageCompressor.clearImageCache(getActivity());
        deleteCacheFiles();
        showSuccessToast();
    }
    /**
     * A missing directory or a path that is not a directory deletes nothing, and a null listing is
     * skipped. Only direct children are removed; File.delete fails on a non-empty subdirectory,
     * and failures are ignored.
     */
    private void deleteCacheFiles() {
        File dir = new File(RecordConfig.getVideoCacheDir());
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    new File(dir, child).delete();
                }
            }
        }
    }
    private void onClearConfirmed(int which) {
        // Only choice 0, the positive button, clears anything.
        if (which == 0) {
            logoutAndClearCache();
        }
    }

    @Override
    protected void onRightButtonClick() {
    }

    @Override
    public void onItemClick(View parent, int position, int identifier) {
        // The row is looked up by the identifier argument, not by position; a missing row ends the
        // click.
        BaseItem item = adapter.getItem(identifier);
        if (item == null) {
            return;
        }
        // The item id is narrowed to int for the comparisons below.
        int id = (int)item.getId();
        if (id == itemTypeOne) {
            openFragment(DisplayOptionFragment.class, null, true, false);
        } else if (id == itemTypeTwo) {
            openFragment(SortOptionFragment.class, null, true, false);
        } else if (id == itemTypeThree) {
            openFragment(TextStyleFragment.class, null, true, false);
        } else if (id == itemTypeFour) {
            openFragment(ChatBackgroundFragment.class, null, true, false);
        }  else if (id == itemTypeClear) {
            new ConfirmDialogFragment()
                    .setTitle(R.string.H1)
                    .setPositiveText(R.string.X2)
                    .setNegativeText(R.string.n2)
                    .setResultListener(this::onClearConfirmed)
                    .showOnTopActivity();
        }
    }

    @Override
    public void onItemLongClick(View parent, int position, int identifier, int x, int y) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMenuItems();
    }

    protected void loadMenuItems() {
        // Each row uses item type 6. The first and last rows get side margins, the fourth gets top
        // and bottom margins, and only the clear row sets icon padding. A single
        // notifyDataSetChanged runs after all five are added.
        adapter.addItem(new ListItem()
                .setItemType(6)
                .setId(itemTypeOne)
                .setLabel(getString(R.string.Zc))
                .setIconSize(ResourceUtils.getDimenPixels(R.dimen.G))
                .setMargins(
                ResourceUtils.getDimenPixels(R.dimen.a0), 0,
                ResourceUtils.getDimenPixels(R.dimen.a0), 0)
        );
        adapter.addItem(new ListItem()
                .setItemType(6)
                .setId(itemTypeTwo)
                .setLabel(getString(R.string.dd))
                .setIconSize(ResourceUtils.getDimenPixels(R.dimen.b0))
                .setMargins(0, 0, 0, 0)
        );
        adapter.addItem(new ListItem()
                .setItemType(6)
                .setId(itemTypeThree)
                .setLabel(getString(R.string.oc))
                .setIconSize(ResourceUtils.getDimenPixels(R.dimen.b0))
                .setMargins(0, 0, 0, 0)
        );
        adapter.addItem(new ListItem()
                .setItemType(6)
                .setId(itemTypeFour)
                .setLabel(getString(R.string.Tb))
                .setIconSize(ResourceUtils.getDimenPixels(R.dimen.b0))
                .setMargins(0, ResourceUtils.getDimenPixels(R.dimen.a0),
                        0, ResourceUtils.getDimenPixels(R.dimen.a0))
        );
        adapter.addItem(new ListItem()
                .setItemType(6)
                .setId(itemTypeClear)
                .setLabel(getString(R.string.Ub))
                .setIconSize(ResourceUtils.getDimenPixels(R.dimen.G))
                .setIconPadding(ResourceUtils.getDimenPixels(R.dimen.G))
                .setMargins(
                ResourceUtils.getDimenPixels(R.dimen.a0),
                ResourceUtils.getDimenPixels(R.dimen.a0),
                ResourceUtils.getDimenPixels(R.dimen.a0),
                ResourceUtils.getDimenPixels(R.dimen.a0)));

        adapter.notifyDataSetChanged();
    }
}
