/*
 * Maps between the flat data positions of a sectioned list and (section, index) pairs, using child
 * counts from a SectionDelegate. Each lookup reads the counts again, so results always follow the
 * delegate's current data.
 */
package com.solranor.im.mvp.base.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Default section manager implementation
 */
public class SectionHelper {
    private int[] sizes;
    private final SectionDelegate delegate;

    public SectionHelper(SectionDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Treats fewer than one section as one, so the delegate is asked about section 0 even when it
     * reports none. The array is reallocated only when the count changes.
     */
    private int[] computeSizes(){
        int sectionCount = delegate.getSectionCount();
        if(sectionCount < 1){
            sectionCount = 1;
        }
        if(sizes == null || sizes.length != sectionCount){
            sizes = new int[sectionCount];
        }
        for(int i =0; i < sectionCount; i++){
            sizes[i] = delegate.getSectionChildCount(i);
        }
        return sizes;
    }

    /**
     * Example: sizes [2, 3] and position 3 give {1, 1}, and empty sections are skipped. A position
     * at or beyond the total returns {0, position}.
     */
    public int[] getSectionAndOffset(int position) {
        int count = 0;
        int[] sizes = computeSizes();
        for (int i = 0; i < sizes.length; i++) {
            if (count + sizes[i] > position) {
                return new int[]{i, position - count};
            } else {
                count += sizes[i];
            }
        }
        return new int[]{0, position};
    }

    public int getItemCount(){
        int[] sizes = computeSizes();
        int count = 0;
        for (int size : sizes){
            count += size;
        }
        return count;
    }

    public int getAbsolutePosition(int dataPosition) {
        int[] sectionAndOffset = getSectionAndOffset(dataPosition);
        return delegate.getChildViewType(sectionAndOffset[0], sectionAndOffset[1]);
    }

    /**
     * Adds the sizes of earlier sections to index. Example: sizes [2, 3], section 1, index 0 give
     * 2. index is not checked against the section size.
     */
    public int toFlatPosition(int sec, int index) {
        int[] sizes = computeSizes();
        int count = -1;
        for (int sizeIndex = 0; sizeIndex <= sec; sizeIndex++) {
            int size = sizes[sizeIndex];
            if (sizeIndex == sec) {
                return count + index + 1;
            }
            count += size;
        }
        return -1;
    }

    public void bindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int[] sectionAndOffset = getSectionAndOffset(position);
        delegate.onBindChild(viewHolder, sectionAndOffset[0], sectionAndOffset[1]);
    }
}
