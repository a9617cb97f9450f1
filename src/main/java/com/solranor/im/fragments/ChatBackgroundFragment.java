/*
 * Shows a three-column grid of chat backgrounds and saves the one the user picks. The grid holds a
 * first entry with resource id 0, seven built-in drawables keyed 1 to 7, and any image added from
 * the media picker or camera. The current choice is read when the view is created, either for one
 * chat (when both the "sv" and "st" arguments are present) or from the global setting, and
 * saveBackground writes back with the same split. Built-in choices are stored as their key in
 * decimal and added images as their URI string. The inner adapter owns the item list and the
 * single selected flag: selectPosition only changes what is shown, while selectItem also saves.
 */
package com.solranor.im.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.im.R;
import com.solranor.im.components.GridSpacingDecoration;
import com.solranor.im.components.ImageGridViewHolder;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.model.ChatBackground;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.utils.MediaFileUtils;
import com.solranor.im.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;

public class ChatBackgroundFragment extends BaseMediaFragment {
    private BackgroundAdapter adapter;
    private boolean backgroundChosen = false;
    /**
     * A value of -1 in either field means no specific chat, so reads and writes use the global
     * background setting.
     */
    private short selectedType = -1;
    private long selectedId = -1;
    private int itemSpacing = ResourceUtils.getDimen(R.dimen.F);

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.c1, container, false);
        RecyclerView listView = v.findViewById(R.id.B);

        Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey("sv")) {
                selectedId = args.getLong("sv");
            }

            if (args.containsKey("st")) {
                selectedType = args.getShort("st");
            }
        }

        adapter = new BackgroundAdapter();
        listView.addItemDecoration(new GridSpacingDecoration(0, itemSpacing, 3, true));
        listView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        listView.setAdapter(adapter);

        String defaultSetting;

        // A per-chat lookup that finds nothing falls back to "0", the first entry, rather than to
        // the global setting.
        if (selectedType != -1 && selectedId != -1) {
            ChatBackground chatBackground = PropertyStore.getChatBackground(selectedType, selectedId);

            if (chatBackground != null) {
                defaultSetting = chatBackground.getImage();
            } else {
                defaultSetting = "0";
            }
        } else {
            defaultSetting = PropertyStore.getChatBackgroundSetting();
        }

        // A numeric setting below the built-in count selects that built-in, so "3" selects
        // position 3. Anything else goes to the URI branch, including a number of 8 or more, which
        // is rethrown as NumberFormatException.
        try {
            int selected = Integer.parseInt(defaultSetting);

            if (selected < adapter.itemCount) {
                adapter.selectPosition(selected);
            } else {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException ex) {
            Uri file = MediaFileUtils.parseUriOrFile(defaultSetting);

            // The image is restored only if it is a file: URI whose file still exists; it is
            // appended after the built-ins and selected without saving. Otherwise selectItem(0)
            // selects the first entry and also saves "0", replacing the stored value.
            if (file.getPath() != null && "file".equals(file.getScheme()) && new File(file.getPath()).exists()) {
                adapter.addImage(file);
                adapter.selectPosition(adapter.getItemCount() - 1);
            } else {
                adapter.selectItem(0);
            }
        }

        setRightIcon(R.drawable.o);

        return v;
    }

    public void reloadBackgrounds() {
        showOptionsDialog();
    }

    @Override
    protected void deliverMediaResult(int requestCode, MediaData... mediaDatas) {
        // Only the first delivered item is used. It is appended, selected and saved as its URI
        // string, so each pick adds a new grid entry and earlier additions stay.
        adapter.addImage(mediaDatas[0].getUri());
        adapter.selectPosition(adapter.getItemCount() - 1);

        saveBackground(mediaDatas[0].getUri().toString());
    }

    private void saveBackground(String value) {
        if (selectedType != -1 && selectedId != -1) {
            PropertyStore.saveChatBackground(selectedType, selectedId, value);
        } else {
            PropertyStore.setChatBackground(value);
        }
    }

    @Override
    protected void onRightButtonClick() {
        reloadBackgrounds();
    }

    @Override
    public void onSelected(int action) {
        // -102 opens the media picker and -101 the camera; any other action is ignored.
        if (action == -102) {
            openMediaPicker(1, false, true, 0, 0);
        } else if (action == -101) {
            openCamera(false);
        }
    }

    // BACKGROUND ADAPTER

    private void onBackgroundClick(RecyclerView.ViewHolder holder, View view) {
        // The position is read at click time through getAdapterPosition, so it is current even
        // though the listener was attached at bind time. selectItem both moves the check mark and
        // saves.
        adapter.selectItem(holder.getAdapterPosition());
        backgroundChosen = true;
    }

    private class BackgroundAdapter extends HorizontalListAdapter {
        ArrayList<BackgroundItem> items = new ArrayList<>();
        /**
         * Number of built-in entries, fixed at construction (8). It is also the shared key of
         * every added image, which is how selectItem tells added images from built-ins.
         */
        final int itemCount;

        BackgroundAdapter() {
            items.add(new BackgroundItem(0, 0));
            items.add(new BackgroundItem(R.drawable.Qc, 1));
            items.add(new BackgroundItem(R.drawable.Rc, 2));
            items.add(new BackgroundItem(R.drawable.Sc, 3));
            items.add(new BackgroundItem(R.drawable.Tc, 4));
            items.add(new BackgroundItem(R.drawable.Uc, 5));
            items.add(new BackgroundItem(R.drawable.Vc, 6));
            items.add(new BackgroundItem(R.drawable.Wc, 7));
            itemCount = items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageGridViewHolder viewHolder = (ImageGridViewHolder) holder;

            // The listener is replaced on every bind, so a recycled holder does not keep an
            // earlier item's listener.
            viewHolder.setImageClickListener((view) -> {
                onBackgroundClick(holder, view);
            });

            BackgroundItem item = getItem(position);

            // Added images carry a URI and are loaded with the fragment as owner; built-ins bind
            // their drawable id, and the first entry binds id 0.
            if (item.getUri() != null)
                viewHolder.loadImage(item.getUri(), ChatBackgroundFragment.this);
            else
                viewHolder.bindImage(item.getResId());

            viewHolder.setCheckedVisible(item.isSelected());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.d1, parent, false);
            return new ImageGridViewHolder(root);
        }

        public void addImage(Uri uri) {
            // Appends without removing earlier additions; notifyDataSetChanged rebinds the whole
            // grid.
            items.add(new BackgroundItem(uri, itemCount));
            notifyDataSetChanged();
        }

        public BackgroundItem getItem(int position) {
            return items.get(position);
        }

        public void selectItem(int position) {
            selectPosition(position);

            // For example, the built-in at position 2 saves "2", while an added image, whose key
            // is 8, saves its URI string.
            BackgroundItem item = getItem(position);
            // try to save as an integer, but if it's an additional background return uri string
            String value = (BackgroundItem.keyOf(item) == itemCount) ? item.getUri().toString() : String.valueOf(item.getKey());

            saveBackground(value);
        }

        public void selectPosition(int position) {
            // Every flag is cleared first so that exactly one item is checked. An out-of-range
            // position throws from ArrayList.get after the flags are already cleared.
            for (BackgroundItem item : items) {
                item.setSelected(false);
            }

            getItem(position).setSelected(true);

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Returns the key, so every added image reports the built-in count as its id.
            return getItem(position).getKey();
        }
    }

    /**
     * Model class for the items in a list adapter
     */
    private static class BackgroundItem {
        private int resId;
        private int key;
        private boolean selected;
        private Uri uri;

        BackgroundItem(int resId, int key) {
            this.resId = resId;
            this.key = key;
        }

        /**
         * Image items leave resId at 0 and built-in items leave uri null; onBindViewHolder uses
         * the null uri to choose how to draw an item.
         */
        BackgroundItem(Uri uri, int key) {
            this.uri = uri;
            this.key = key;
        }

        static int keyOf(BackgroundItem item) {
            return item.key;
        }

        int getResId() {
            return resId;
        }

        int getKey() {
            return key;
        }

        Uri getUri() {
            return uri;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
