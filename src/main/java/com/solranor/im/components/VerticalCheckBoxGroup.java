/*
 * Arranges VerticalCheckBox items in a vertical column and keeps at most one of them selected.
 * Each box added through addView gets this group as its listener and a 1-based ID. A click on any
 * box is routed to onCheckedChanged, which moves the selection and then forwards the event to the
 * group's own listener.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class VerticalCheckBoxGroup extends LinearLayout implements VerticalCheckBox.OnCheckedChangeListener {
    private VerticalCheckBox selectedBox;
    private VerticalCheckBox.OnCheckedChangeListener listener;

    public VerticalCheckBoxGroup(Context context) {
        this(context, null);
    }

    public VerticalCheckBoxGroup(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VerticalCheckBoxGroup(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
    }

    @Override
    public void onCheckedChanged(VerticalCheckBox box, boolean checked) {
        // Clicking the already-selected box returns early, so the outer listener hears only real
        // changes.
        if (selectedBox != null) {
            if (box.getID() == selectedBox.getID())
                return;
            selectedBox.setSelected(false);
            selectedBox = box;
            box.setSelected(true);
        } else {
            selectedBox = box;
            selectedBox.setSelected(true);
        }
        if (listener != null) {
            // checked is the value the clicked box reported before this method selected it.
            listener.onCheckedChanged(box, checked);
        }
    }

    @Override
    public void addView(View child) {
        if (child instanceof VerticalCheckBox) {
            ((VerticalCheckBox) child).setOnCheckedChangeListener(this);
            ((VerticalCheckBox) child).setID(getChildCount() + 1);
        }
        super.addView(child);
    }

    public void setOnCheckedChangeListener(VerticalCheckBox.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Needs at least one box, because the first one is selected directly and an empty call fails
     * on checkBoxes[0]. That first selection does not notify any listener.
     */
    public void addBoxes(VerticalCheckBox... checkBoxes) {
        for (VerticalCheckBox checkBox : checkBoxes) {
            addView(checkBox);
        }
        checkBoxes[0].setSelected(true);
        this.selectedBox = checkBoxes[0];
    }
}
