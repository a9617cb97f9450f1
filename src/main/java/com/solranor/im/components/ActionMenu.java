package com.solranor.im.components;

import android.content.Context;

/**
 * The list dialog of actions that screens open for an item or a picture; each action is added
 * with its id and the chosen id goes to the listener.
 */
public class ActionMenu extends ListSelectDialog {

    public ActionMenu(Context context) {
        super(context);
    }

    public void addItem(int itemId, int textResId) {
        addItemFromResource(itemId, textResId);
    }

    public void addOption(int itemId, int textResId) {
        addItemFromResource(itemId, textResId);
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleText(title == null ? null : title.toString());
    }

    public void setSelectListener(SelectListener listener) {
        setListener(listener);
    }
}
