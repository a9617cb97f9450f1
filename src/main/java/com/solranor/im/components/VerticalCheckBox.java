/*
 * A check-style item made of an icon and a vertical label inflated from a layout. Its selected
 * state lives in a boolean field that is mirrored onto the icon's selected state. Clicking either
 * child only reports the current state to one listener and does not change it, so any toggling or
 * exclusive selection must be done by that listener, as VerticalCheckBoxGroup does. Accessibility
 * events and node info describe it as a checkable item whose checked value is that field.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public class VerticalCheckBox extends FrameLayout implements View.OnClickListener {
    /**
     * An identifier separate from View's own id. VerticalCheckBoxGroup assigns it and compares
     * boxes by it.
     */
    private int checkId;

    public interface OnCheckedChangeListener{
        void onCheckedChanged(VerticalCheckBox view, boolean checked);
    }

    private ImageView icon;
    private VerticalTextView label;
    private OnCheckedChangeListener listener;
    private boolean selected;

    public VerticalCheckBox(Context context) {
        this(context, null);
    }

    public VerticalCheckBox(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VerticalCheckBox(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        LayoutInflater.from(context).inflate(com.solranor.im.R.layout.q5, this);
        icon = findViewById(com.solranor.im.R.id.f3);
        label = findViewById(com.solranor.im.R.id.O4);

        icon.setOnClickListener(this);
        label.setOnClickListener(this);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }


    public void setID(int id) {
        this.checkId = id;
    }

    public int getID() {
        return checkId;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void onClick(View v) {
        // Passes isSelected() as read before any listener reacts, that is, the state before this
        // click.
        if (listener != null)
            listener.onCheckedChanged(this, isSelected());
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(VerticalCheckBox.class.getName());
        // Reports the field rather than View's built-in selected flag, since setSelected below
        // does not call super.
        event.setChecked(this.selected);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VerticalCheckBox.class.getName());
        info.setCheckable(true);
        info.setChecked(this.selected);
    }

    public void setIcon(int icon) {
        this.icon.setImageResource(icon);
    }

    @Override
    public void setSelected(boolean selected) {
        // The icon's selected state lets a state-list drawable switch its image. View's own
        // selected flag on this layout is left untouched.
        this.icon.setSelected(selected);
        this.selected = selected;
    }

    public void setText(String text) {
        this.label.setText(text);
    }

}
