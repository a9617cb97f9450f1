/*
 * A LinearLayout whose children act as a selectable set. Every added child gets a click listener
 * that calls selectView, which walks all children, sets each one's selected flag, records the
 * clicked child's index if it ends selected, and reports every child's state to the listener. The
 * listener is stored only by selectChildAt, so plain clicks notify no one until that has been
 * called once.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 单选
 */
public class SingleSelectGroup extends LinearLayout {

    private boolean singleSelect = false;

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // setOnClickListener replaces any listener the child already had, and a listener set on
        // the child after it is added takes its clicks away from the group.
        child.setOnClickListener(this::selectView);
        super.addView(child, index, params);
    }

    private int selectedIndex;
    private OnChildSelectedListener listener;
    public interface OnChildSelectedListener {
         void onChildSelected(View child, boolean selected);
    }
    public void selectView(View view) {
        boolean hasSelected = false;
        for (int i=0; i<getChildCount(); i++) {
            View child = getChildAt(i);
            // With singleSelect on, clicking the selected child again clears it and leaves nothing
            // selected. With it off, the clicked child always ends selected. In both modes every
            // other child is cleared.
            if (singleSelect) {
                child.setSelected(child == view && !child.isSelected());
            } else {
                child.setSelected(child == view);
            }

            if (child == view && child.isSelected()) {
                hasSelected = true;
                selectedIndex = i;
            }
            if (listener != null) {
                listener.onChildSelected(child, child.isSelected());
            }
        }
        // -1 means nothing is selected. This happens after a toggle-off, or after selectChildAt
        // with an index that has no child, where getChildAt gives null and no child matches.
        if (!hasSelected) {
            selectedIndex = -1;
        }
    }

    public void selectChildAt(int index, OnChildSelectedListener listener) {
        this.listener = listener;
        selectView(getChildAt(index));
    }

    public int getSelectedChildIndex() {
        return selectedIndex;
    }

    public SingleSelectGroup(Context context) {
        super(context);
    }

    public SingleSelectGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleSelectGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
