/*
 * Renders a chat message carrying an account card and turns taps on it into listener actions. bind
 * fills the avatar, nickname and type label either from JSON content (message type 6) or by
 * looking up a numeric account id (type 3), and stores the id in userId. onClick and onLongClick
 * read userId and the bound message later, so they depend on bind having run first. The long-press
 * path relies on the touch tracking that the constructor installs on the container.
 */
package com.solranor.im.holders;

import android.view.View;
import android.widget.ImageView;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.helper.ViewTouchLocation;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.parser.MessageParser;
import com.solranor.widgets.VerticalTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCardHolder extends BaseMessageHolder implements View.OnClickListener, View.OnLongClickListener {
    private BorderImageView avatarImage;
    private VerticalTextView nicknameView;
    private VerticalTextView typeView;
    /**
     * Account id as a decimal string, set by bind and null after a failed parse; onClick sends it
     * as the action payload.
     */
    private String userId;
    private View container;

    public AccountCardHolder(View itemView) {
        super(itemView);
        // avatarView is the inherited field, assigned here after super() and before its listener
        // is attached.
        avatarView = itemView.findViewById(R.id.Q8);
        avatarImage = itemView.findViewById(R.id.k6);
        container = itemView.findViewById(R.id.S5);
        nicknameView = itemView.findViewById(R.id.j6);
        typeView = itemView.findViewById(R.id.l6);

        avatarView.setOnClickListener(this);
        container.setOnLongClickListener(this);
        ViewTouchLocation.setupTouchLocationTracking(container);
        container.setOnClickListener(this);
    }

    @Override
    public View getContentView() {
        // Returns the container's parent, so the wrapper around the bubble, rather than the bubble
        // itself, is the content view.
        return (View) container.getParent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Q8) {
            notifyAction(7, null);
        } else if (v.getId() == R.id.S5 && userId != null) {
            // Types other than 6 and 3, or a card with no account, make a container tap do nothing.
            if (message.getMessageType() == 6) {
                notifyAction(8, userId);
            } else if (message.getMessageType() == 3) {
                notifyAction(5, userId);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses report the same option codes as taps, 8 for type 6 and 5 for type 3, with
        // the press coordinates. The container consumes the press whatever the type, so no click
        // follows it.
        if (v.getId() == R.id.S5) {
            int[] touchLocation = ViewTouchLocation.getTouchLocation(v);
            if (message.getMessageType() == 6) {
                notifyLongClick(8, v, touchLocation[0], touchLocation[1]);
            } else if (message.getMessageType() == 3) {
                notifyLongClick(5, v, touchLocation[0], touchLocation[1]);
            }
            return true;
        }
        return false;
    }

    @Override
    public void updateStatus(int type, int direct) {
        super.updateStatus(type, direct);

        // getBackgroundRes looks only at direct, so the type argument does not change the bubble
        // drawable.
        container.setBackgroundResource(BaseMessageHolder.getBackgroundRes(type, direct));
        if (direct == 0) {
            nicknameView.setTextColor(itemView.getResources().getColor(R.color.e));
        } else {
            nicknameView.setTextColor(itemView.getResources().getColor(R.color.a0));
        }
    }

    @Override
    public void bind(BaseFragment fragment, MessageParser messageData, boolean rec, boolean mode) {
        super.bind(fragment, messageData, rec, mode);
        // Type 6 content is JSON with "profile", "id" and "name"; a parse failure clears the
        // account fields.
        if (messageData.getMessageType() == 6) {
            // The round flag is set on each bind because a recycled holder may have shown the
            // other card type.
            avatarImage.setRoundEnabled(true);
            typeView.setText(itemView.getContext().getString(R.string.Te));

            try {
                JSONObject object = new JSONObject(messageData.getMessageContent());
                ImageLoader.newBuilder().load2(object.getString("profile")).enableCdn().loadIntoViewScaled(avatarImage, avatarImage);
                // A missing or non-integer id also lands in the catch; an id of 42 yields userId
                // "42".
                userId = String.valueOf(object.getInt("id"));
                nicknameView.setText(object.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
                userId = null;
                nicknameView.setText("");
                avatarImage.setImageDrawable(null);
            }

        } else if (messageData.getMessageType() == 3) {
            avatarImage.setRoundEnabled(false);
            typeView.setText(itemView.getContext().getString(R.string.Je));
            AccountSimple simple;
            try {
                // A non-numeric content string clears userId and views and skips the rest of the
                // binding.
                simple = AccountSimple.find(Long.parseLong(messageData.getMessageContent()));
            } catch (NumberFormatException e) {
                userId = null;
                nicknameView.setText("");
                avatarImage.setImageDrawable(null);
                return;
            }
            userId = String.valueOf(simple.getAccountID());
            ImageLoader.newBuilder().load2(simple.getProfile()).enableCdn().loadIntoViewScaled(avatarImage, avatarImage);
            nicknameView.setText(simple.getNickName());
        }
    }
}
