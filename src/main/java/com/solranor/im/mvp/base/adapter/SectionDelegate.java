/*
 * Callbacks a sectioned adapter provides: SectionHelper reads the section count, child counts and
 * child view types, and sends binding to onBindChild. The two notify methods turn a child change
 * into a flat-position notification.
 */
package com.solranor.im.mvp.base.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base interface for represent section components of {@link GroupedAdapter}
 */
public interface SectionDelegate {
    void notifyChildRemoved(int section, int index);
    void notifyChildInserted(int section, int index);
    void onBindChild(@NonNull RecyclerView.ViewHolder holder, int section, int index);
    int getChildViewType(int section, int index);
    int getSectionCount();
    int getSectionChildCount(int section);
}
