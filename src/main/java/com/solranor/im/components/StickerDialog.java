package com.solranor.im.components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.solranor.im.helper.StickerPanel;

import app.binding.PagerIndicatorBinding;

/**
 * The sticker panel of the chat input, as a bottom sheet. The hosting fragment gets the picked
 * sticker and the "plus" tile when it implements the panel's listeners.
 */
public class StickerDialog extends BottomSheetDialogFragment {
    private StickerPanel panel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PagerIndicatorBinding binding = PagerIndicatorBinding.inflate(inflater, container, false);
        Fragment parent = getParentFragment();
        panel = new StickerPanel(binding.getRoot(),
                parent instanceof StickerPanel.OnStickerSelectedListener ? (StickerPanel.OnStickerSelectedListener) parent : null);
        if (parent instanceof StickerPanel.OnPlusClickListener) {
            panel.setPanelListener((StickerPanel.OnPlusClickListener) parent);
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (panel != null) {
            panel.release();
        }
    }
}
