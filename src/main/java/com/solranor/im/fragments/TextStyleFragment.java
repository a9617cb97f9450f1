/*
 * Lets the user pick a default typeface from a fixed list of ten fonts and a text size level, and
 * saves both through PropertyStore. A horizontal list adapter holds one FontItem per font, and
 * each row is drawn in its own typeface at the shared textSize. Picking a font updates every
 * item's selected flag, saves the new id and calls ActivityUtils.recreateActivities. Moving the
 * seek bar recomputes textSize, saves the level and rebinds all rows. createContentView must build
 * the adapter and set textSize before loadFontItems runs, because loadFontItems appends to
 * adapter.items and triggers the first bind.
 */
package com.solranor.im.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.LevelSeekBar;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.utils.ActivityUtils;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.text.MongolFonts;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

public class TextStyleFragment extends BaseToolbarFragment
        implements OnItemClickListener, LevelSeekBar.OnLevelChangeListener {

    /**
     * One size shared by every row. It only reaches rows already on screen after
     * notifyDataSetChanged.
     */
    private float textSize;
    private FontListAdapter adapter;
    /**
     * Holds the saved font id, read in loadFontItems. It is compared with each item's fontId to
     * decide which item is marked selected.
     */
    private int selectedFontId;
    private LevelSeekBar sizeSeekBar;

    private class FontViewHolder extends RecyclerView.ViewHolder {
        VerticalTextView labelView;
        CheckBox checkBox;

        FontViewHolder(View itemView) {
            super(itemView);
            labelView = (VerticalTextView) itemView.findViewById(R.id.Na);
            checkBox = (CheckBox) itemView.findViewById(R.id.Ma);
        }

        /**
         * An unselected row hides its check box (GONE), so only the selected font shows a checked
         * box.
         */
        void setSelectedState(boolean isSelected) {
            checkBox.setChecked(isSelected);
            checkBox.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }

    private class FontItem {
        String label;
        int fontId;
        boolean selected;
        Typeface typeface;
    }

    private class FontListAdapter extends HorizontalListAdapter {

        List<FontItem> items = new ArrayList<>();

        /**
         * Passes 0 as the second argument and the holder's adapter position as read at click time.
         * onItemClick uses that position as the index into items.
         */
        private void notifyItemClicked(RecyclerView.ViewHolder holder, View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, 0, holder.getAdapterPosition());
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            FontItem item = items.get(position);
            FontViewHolder fontViewHolder = (FontViewHolder) holder;
            VerticalTextView labelView = fontViewHolder.labelView;
            labelView.setText(item.label);
            labelView.setTypeface(item.typeface);
            labelView.setTextSize(textSize);
            fontViewHolder.setSelectedState(item.selected);

            // A new listener is set on every bind and replaces the one left by an earlier bind of
            // the same holder.
            holder.itemView.setOnClickListener(v -> notifyItemClicked(holder, v));

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.m5, parent, false);
            return new FontViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    @Override
    public void onItemClick(View v, int i, int p) {
        // p indexes adapter.items, and the second argument is ignored.
        selectFont(adapter.items.get(p).fontId);
    }

    @Override
    public void onItemLongClick(View v, int i, int p, int x, int y) {
    }

    private void addFontItem(int fontId, String label) {
        // Without a context no item is added, so the list can end up shorter than ten entries.
        if (getContext() == null) {
            return;
        }

        FontItem item = new FontItem();
        item.fontId = fontId;
        item.typeface = MongolFonts.loadTypeface(getActivity(), fontId);
        item.label = label;
        // Depends on selectedFontId already holding the saved value, which loadFontItems sets
        // before its first addFontItem call. If the saved id matches none of the ten ids, no row
        // is selected.
        item.selected = fontId == selectedFontId;
        adapter.items.add(item);
    }

    private void loadFontItems() {
        selectedFontId = PropertyStore.getDefaultTypeface(getActivity());
        // The ids are added out of numeric order (1, 2, 4, 9, 3, 5, 8, 7, 10, 6). This insertion
        // order is the order shown on screen.
        addFontItem(1, getString(R.string.n7));
        addFontItem(2, getString(R.string.h7));
        addFontItem(4, getString(R.string.s7));
        addFontItem(9, getString(R.string.m7));
        addFontItem(3, getString(R.string.j7));
        addFontItem(5, getString(R.string.i7));
        addFontItem(8, getString(R.string.o7));
        addFontItem(7, getString(R.string.e7));
        addFontItem(10, getString(R.string.r7));
        addFontItem(6, getString(R.string.q7));

        // The list is refreshed once, after all items have been appended.
        adapter.notifyDataSetChanged();
    }

    private void selectFont(int fontId) {
        // Tapping the font that is already chosen does nothing, so the store is not written and
        // activities are not recreated.
        if (selectedFontId == fontId) {
            return;
        }

        selectedFontId = fontId;
        PropertyStore.setDefaultTypeface(getActivity(), fontId);

        for (int i = 0; i < adapter.items.size(); i++) {
            // Leaves exactly one item selected when fontId is in the list. Rows are redrawn by the
            // notify call that follows.
            adapter.items.get(i).selected = adapter.items.get(i).fontId == fontId;
        }

        adapter.notifyDataSetChanged();
        // The new id is written to PropertyStore before recreateActivities is called.
        ActivityUtils.recreateActivities(getActivity());
    }

    @Override
    public void onLevelChanged(int level) {
        // The raw level is saved, while the converted size is kept for drawing rows.
        textSize = DensityUtils.getTextSize(getActivity(), level);
        PropertyStore.setFontSize(level);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.v1, container, false);
        BaseListView fontListView = (BaseListView) contentView.findViewById(R.id.La);
        fontListView.getRecyclerView()
                .addItemDecoration(new ListSpacingDecoration(0, ResourceUtils.getDimensionPixelSize(R.dimen.F)));
        sizeSeekBar = (LevelSeekBar) contentView.findViewById(R.id.j2);

        // The adapter must exist before loadFontItems below, because addFontItem appends directly
        // to adapter.items.
        adapter = new FontListAdapter();
        fontListView.setAdapter(adapter);
        fontListView.setOnItemClickListener(this);
        fontListView.setDivider(R.drawable.nd);

        sizeSeekBar.setLevelChangeListener(this);

        // textSize is set before loadFontItems triggers the first bind, so rows start at the saved
        // size instead of 0.
        textSize = DensityUtils.getTextSize(getActivity(), PropertyStore.getFontSize());
        sizeSeekBar.setDefaultLevel(PropertyStore.getFontSize());
        loadFontItems();
        setRightIcon(R.drawable.C);

        return contentView;
    }

    @Override
    protected void onRightButtonClick() {
        // The confirm dialog has only a positive button and no click listener, and the user cannot
        // dismiss it by tapping outside.
        new ConfirmDialogFragment()
                .setDismissible(false)
                .setMessage(R.string.g7)
                .setPositiveText(R.string.T2)
                .showDialog();
    }

}
