/*
 * Maps a sectioned data set onto LoadMoreAdapter's flat data positions. A SectionHelper built over
 * this adapter, which is its own SectionDelegate, sums the section sizes to get the data count. It
 * also turns each flat position into a (section, index) pair for binding and view type. The footer
 * stays after all sections.
 */
package com.solranor.im.mvp.base.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link LoadMoreAdapter} whose data items are split into sections described by {@link SectionDelegate}.
 */
public abstract class GroupedAdapter extends LoadMoreAdapter implements SectionDelegate {
    private final SectionHelper sections = new SectionHelper(this);

    @Override
    public final void onBindDataItem(RecyclerView.ViewHolder holder, int position) {
        sections.bindViewHolder(holder, position);
    }

    @Override
    public final int getDataCount() {
        return sections.getItemCount();
    }

    @Override
    public void notifyChildRemoved(int section, int index) {
        // Example: with sizes [2, 3], section 1 and index 0 give position 2. The -1 check only
        // fires for a negative section.
        int position = toFlatPosition(section, index);
        if (position == -1) return;
        notifyItemChanged(position);
    }

    @Override
    public final int getDataViewType(int position) {
        // Returns the child view type of the (section, index) at this position. That type must not
        // be -111, which is reserved for the footer.
        return sections.getAbsolutePosition(position);
    }

    @Override
    public void notifyChildInserted(int section, int index) {
        int position = toFlatPosition(section, index);
        if (position == -1) return;
        notifyItemInserted(position);
    }

    public final int[] getSectionAndOffset(int position){
        return sections.getSectionAndOffset(position);
    }

    public final int toFlatPosition(int section, int index) {
        return sections.toFlatPosition(section, index);
    }
}
