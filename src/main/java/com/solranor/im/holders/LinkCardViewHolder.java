/*
 * Displays a link-card message. bind reads the URL, cover image, title and description from the
 * message's JSON content, and updateStatus styles the card by status and sender. The click
 * handlers report actions to the base holder: a card tap sends action 3 with the URL stored by the
 * last successful bind, and an avatar tap sends action 7. A long press on the card reports action
 * 3 with the touch point.
 */
package com.solranor.im.holders;

import android.view.View;
import android.widget.ImageView;

import com.solranor.im.R;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.helper.ViewTouchLocation;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.parser.MessageParser;
import com.solranor.widgets.VerticalTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片 消息类型
 */

public class LinkCardViewHolder extends BaseMessageHolder implements View.OnClickListener, View.OnLongClickListener {

    private VerticalTextView descriptionText;
    private VerticalTextView titleText;
    private ImageView coverImage;
    /**
     * Set in bind and read in onClick; null until a bind has parsed key "u".
     */
    private String url;
    private View cardView;

    public LinkCardViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.Q8);
        coverImage = itemView.findViewById(R.id.Y4);
        descriptionText = itemView.findViewById(R.id.X4);
        titleText = itemView.findViewById(R.id.Z4);
        cardView = itemView.findViewById(R.id.W4);

        avatarView.setOnClickListener(this);
        cardView.setOnClickListener(this);
        cardView.setOnLongClickListener(this);

        // Required for onLongClick, which reads the last touch position recorded on this view.
        ViewTouchLocation.setupTouchLocationTracking(cardView);
    }

    @Override
    public View getContentView() {
        return (View) cardView.getParent();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.Q8) {
            notifyAction(7, null);
        } else if (view.getId() == R.id.W4) {
            notifyAction(3, url);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.W4) {
            int[] touchLocation = ViewTouchLocation.getTouchLocation(view);
            notifyLongClick(3, view, touchLocation[0], touchLocation[1]);
            // Returning true consumes the long press, so no click action follows it.
            return true;
        }
        return false;
    }

    @Override
    public void updateStatus(int status, int sender) {
        super.updateStatus(status, sender);
        cardView.setBackgroundResource(getBackgroundRes(status, sender));
        // Sender 0 gets one title color and every other sender the other; it is set on each call
        // so a recycled card does not keep the old color.
        if (sender == 0) {
            titleText.setTextColor(itemView.getResources().getColor(R.color.e));
        } else {
            titleText.setTextColor(itemView.getResources().getColor(R.color.a0));
        }
    }

    @Override
    public void bind(BaseFragment host, MessageParser message, boolean isCheckable, boolean showTimeDividers) {
        super.bind(host, message, isCheckable, showTimeDividers);

        try {
            // Key "u" is required: without it the rest of the card is skipped, keeping the
            // recycled values. "i", "t" and "d" are optional (LinkParser writes no key
            // for a link without a picture or title).
            JSONObject json = new JSONObject(message.getMessageContent());
            url = json.getString("u");
            String image = json.optString("i");
            ImageLoader.newBuilder()
                    .load2(image)
                    .enableCdn()
                    .loadIntoViewScaled(coverImage, coverImage);

            // optString returns an empty string for a missing key, so a card without a title or
            // description clears the old text instead of keeping it.
            titleText.setText(json.optString("t"));
            descriptionText.setText(json.optString("d"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
