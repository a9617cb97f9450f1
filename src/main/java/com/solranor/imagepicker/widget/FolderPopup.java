/*
 * A full-width drop-down of albums: setAlbums fills a parallel album list and one text row per
 * album, and a row tap dismisses the window and passes the album at that index to the listener.
 * The window takes focus and closes on outside touches.
 */
package com.solranor.imagepicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solranor.imagepicker.model.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's album list, over its bottom bar: each row an album's name and count; a tap picks it
 * and closes the list.
 */
public class FolderPopup extends PopupWindow {

    public interface OnAlbumClickListener {
        void onAlbumClick(Album album);
    }

    /**
     * Same order as the adapter's rows, so a row position indexes this list.
     */
    private final List<Album> albums = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private OnAlbumClickListener listener;

    public FolderPopup(Context context) {
        super(context);
        ListView list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed even when no listener is set.
                dismiss();
                if (listener != null) {
                    listener.onAlbumClick(albums.get(position));
                }
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is set so that touches outside the window dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces both lists in the same order; a row reads as name and count, so an album named
     * Camera with 12 items shows "Camera (12)".
     */
    public void setAlbums(List<Album> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
        adapter.clear();
        for (Album album : albums) {
            adapter.add(album.getName() + " (" + album.getCount() + ")");
        }
    }
}
