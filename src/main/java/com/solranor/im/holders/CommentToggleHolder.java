/*
 * Shows and edits two values in a post block's JSON: a "canComment" flag, shown in canCommentBox
 * and flipped by tapping toggleLayout, and an "originUrl" string shown in originView or replaced
 * by a placeholder text. bindItem reads both keys on every bind. onClick writes the flipped flag
 * back through item.toJson() and reports originView taps to the listener given to setListener.
 */
package com.solranor.im.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.solranor.im.R;
import com.solranor.im.adapters.ContentAdapter;
import com.solranor.im.parser.PostBlockParser;
import com.solranor.im.helper.PostBlockStyle;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

import org.json.JSONException;

public class CommentToggleHolder extends BaseItemHolder {

    private ContentAdapter.OnRemoveListener listener;
    private final CheckBox canCommentBox;
    private final VerticalTextView originView;
    /**
     * Set by bindItem; until then onClick ignores toggleLayout taps.
     */
    private PostBlockParser item;

    public CommentToggleHolder(View itemView) {
        super(itemView);
        canCommentBox = itemView.findViewById(R.id.Z0);
        originView = itemView.findViewById(R.id.w7);
        originView.setOnClickListener(this);
        LinearLayout toggleLayout = itemView.findViewById(R.id.g5);
        toggleLayout.setOnClickListener(this);
    }

    @Override
    protected void resetState() {
    }

    @Override
    public void bindItem(PostBlockParser item) {
        this.item = item;
        // A missing "canComment" key and a value that can't be read as a boolean both leave the
        // box checked, so commenting defaults to on.
        try {
            if (this.item.toJson().has("canComment")) {
                canCommentBox.setChecked(this.item.toJson().getBoolean("canComment"));
            } else {
                canCommentBox.setChecked(true);
            }
        } catch (JSONException e) {
            canCommentBox.setChecked(true);
        }
        // The outer catch makes originView show the placeholder even when an unchecked exception
        // escapes, and then passes that exception on to the caller.
        try {
            try {
                if (this.item.toJson().has("originUrl")) {
                    String originUrl = this.item.toJson().getString("originUrl");
                    if (!TextUtils.isEmpty(originUrl)) {
                        originView.setTextColor(ResourceUtils.getColor(originView.getContext(), R.color.a0));
                        originView.setText(originUrl);
                        // Returning here skips the placeholder at the end of the method; an empty
                        // or absent URL, or a logged JSONException, falls through to it.
                        return;
                    }
                }
            } catch (JSONException e) {
                Logger.getInstance().error(e.getMessage(), e);
            }
        } catch (RuntimeException | Error e) {
            originView.setTextColor(ResourceUtils.getColor(originView.getContext(), R.color.b0));
            originView.setText(originView.getContext().getString(R.string.b8));
            throw e;
        }
        // no origin url: show the placeholder text
        originView.setTextColor(ResourceUtils.getColor(originView.getContext(), R.color.b0));
        originView.setText(originView.getContext().getString(R.string.b8));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.g5) {
            // The new value comes from the box's current state, and the box changes only after put
            // succeeds, so a failed write leaves both the shown and the stored value as they were.
            boolean newCanCommentValue = !canCommentBox.isChecked();
            if (item != null) {
                try {
                    item.toJson().put("canComment", newCanCommentValue);
                    canCommentBox.setChecked(newCanCommentValue);
                } catch (JSONException e) {
                    Logger.getInstance().error(e.getMessage(), e);
                }
            }
        } else if (view.getId() == R.id.w7) {
            // originView taps hand the fixed value 7 to the listener; nothing happens if no
            // listener has been set.
            if (listener != null) {
                listener.onItemRemoved(7);
            }
        }
    }

    @Override
    protected void bindPayload(PostBlockStyle style) {

    }

    public void setListener(ContentAdapter.OnRemoveListener listener) {
        this.listener = listener;
    }
}
