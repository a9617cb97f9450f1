/*
 * Post-block holder that shows platform and author fields read from the item's JSON. When a key
 * exists, its field shows the JSON value in color a0. Otherwise, or when there is no JSON, the
 * field shows a fallback string in color b0. A tap on either field goes to the remove listener
 * with a field code.
 */
package com.solranor.im.holders;

import android.view.View;

import com.solranor.im.R;
import com.solranor.im.adapters.ContentAdapter;
import com.solranor.im.helper.PostBlockStyle;
import com.solranor.im.parser.PostBlockParser;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInfoHolder extends BaseItemHolder {

    private VerticalTextView platformView;
    private VerticalTextView authorView;
    private ContentAdapter.OnRemoveListener actionListener;

    public PlatformInfoHolder(View itemView) {
        super(itemView);

        // Both text views get this holder as their click listener whether or not the item is
        // selectable.
        platformView = itemView.findViewById(R.id.x7);
        authorView = itemView.findViewById(R.id.n7);

        platformView.setOnClickListener(this);
        authorView.setOnClickListener(this);
    }

    /**
     * Nothing to reset, because bindItem overwrites both texts and colors on every path except a
     * JSON error.
     */
    @Override
    protected void resetState() {

    }

    @Override
    public void bindItem(PostBlockParser item) {
        // The base bind runs first, so clickability and background are set before the texts.
        super.bindItem(item);

        JSONObject jsonObject = item.toJson();
        if(jsonObject!=null){
            // A JSONException stops the remaining updates and is only printed, so those views keep
            // whatever they showed before.
            try {
                if (jsonObject.has("platform")) {
                    platformView.setText(jsonObject.getString("platform"));
                    platformView.setTextColor(ResourceUtils.getColor(platformView.getContext(), R.color.a0));
                } else {
                    platformView.setText(itemView.getContext().getString(R.string.c8));
                    platformView.setTextColor(ResourceUtils.getColor(platformView.getContext(), R.color.b0));
                }
                if (jsonObject.has("author")) {
                    authorView.setText(jsonObject.getString("author"));
                    authorView.setTextColor(ResourceUtils.getColor(authorView.getContext(), R.color.a0));
                } else {
                    authorView.setText(itemView.getContext().getString(R.string.Z7));
                    authorView.setTextColor(ResourceUtils.getColor(authorView.getContext(), R.color.b0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            platformView.setText(itemView.getContext().getString(R.string.c8));
            authorView.setText(itemView.getContext().getString(R.string.Z7));
            authorView.setTextColor(ResourceUtils.getColor(authorView.getContext(), R.color.b0));
            platformView.setTextColor(ResourceUtils.getColor(platformView.getContext(), R.color.b0));
        }

    }

    @Override
    public void onClick(View v) {
        // The base handler posts nothing for these child views, because they are not itemView.
        super.onClick(v);

        // The platform view reports 4 and the author view reports 5; nothing is sent when no
        // listener is set.
        if(v.getId()== R.id.x7){
            if(actionListener!=null) {
                actionListener.onItemRemoved(4);
            }
        }
        if(v.getId()==R.id.n7){
            if(actionListener!=null) {
                actionListener.onItemRemoved(5);
            }
        }

    }

    /**
     * Block styles do not change this holder.
     */
    @Override
    protected void bindPayload(PostBlockStyle style) {

    }

    public void setActionListener(ContentAdapter.OnRemoveListener listener) {
        actionListener = listener;
    }
}
