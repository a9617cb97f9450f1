/*
 * Builds a plain scrolling column of text rows, one row for each StickerGroup record read from the
 * database, with no layout resource or adapter.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solranor.im.mvp.bean.StickerGroup;

import com.solranor.im.db.Database;

/**
 * The sticker store of the older version: lists the sticker groups stored for this account.
 */
public class StickerStoreFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // Reads the whole table at once, on the thread that creates the view; with no groups
        // stored, the column is empty and the screen shows nothing.
        for (StickerGroup group : Database.table(StickerGroup.class).findAll()) {
            TextView row = new TextView(inflater.getContext());
            row.setText(group.getGroupID());
            list.addView(row);
        }
        // A ScrollView takes a single child, so the rows are grouped in the column first and the
        // column then scrolls as one.
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(list);
        return scroll;
    }
}
