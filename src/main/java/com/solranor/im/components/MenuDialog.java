/*
 * Shows one fixed row and forwards a tap on it together with the topic last given to setTopic.
 * Until setTopic runs, both topic values are 0.
 */
package com.solranor.im.components;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.solranor.im.R;

/**
 * The older single topic's menu: one row (follow) that hands the topic to the listener.
 */
public class MenuDialog extends ItemListDialog implements AdapterView.OnItemSelectedListener {
    private RefreshListener listener;
    private int topicType;
    private int topicId;

    public MenuDialog(Context context) {
        super(context);
        // The only row; given the numbering from 1, a tap on it gives the listener 0.
        setItems(context.getString(R.string.C3));
        setItemSelectedListener(this);
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setTopic(int topicType, int topicId) {
        this.topicType = topicType;
        this.topicId = topicId;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The dialog closes on any selection, whether or not a listener is set.
        dismiss();
        if (listener != null) {
            // ItemListDialog's rows are numbered from 1.
            listener.onLikeClicked(position - 1, topicType, topicId);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
