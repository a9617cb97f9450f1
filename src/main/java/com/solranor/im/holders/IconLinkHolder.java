/*
 * Binds a chat message whose content is a JSON object with an icon URL "i", a title "t" and an
 * optional link "u", and shows the icon and title inside container. Avatar taps, container taps
 * and container long presses become notifyAction and notifyLongClick calls on the base holder, and
 * a container tap passes the link along. updateStatus sets the bubble background and picks the
 * title colour by direction.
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
 * 图标加链接
 */
public class IconLinkHolder extends BaseMessageHolder implements View.OnClickListener, View.OnLongClickListener {
    private View container;
    private ImageView iconView;
    private VerticalTextView titleView;
    private String linkUrl;

    public IconLinkHolder(View v) {
        super(v);
        avatarView = v.findViewById(R.id.Q8);
        iconView = v.findViewById(R.id.a5);
        titleView = v.findViewById(R.id.b5);
        container = v.findViewById(R.id.V4);
        avatarView.setOnClickListener(this);
        container.setOnClickListener(this);
        container.setOnLongClickListener(this);
        ViewTouchLocation.setupTouchLocationTracking(container);
    }

    /**
     * Picks a bubble drawable: direction 0 gets fg whatever the status; any other direction gets
     * eg when status is 1 and dg otherwise, so (status 1, direction 1) gives eg and (status 1,
     * direction 0) gives fg.
     */
    public static int backgroundFor(int status, int direction) {
        boolean isSendFailed = status == 1;
        if (direction == 0) {
            return R.drawable.fg;
        } else {
            if (isSendFailed) {
                return R.drawable.eg;
            }
            return R.drawable.dg;
        }
    }

    @Override
    public View getContentView() {
        // The content view is container's parent, not container itself.
        return (View) container.getParent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Q8) {
            notifyAction(7, null);
        } else if (v.getId() == R.id.V4){
            // linkUrl is null when the content has no "u" key.
            notifyAction(3, linkUrl);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.V4) {
            // The coordinates come from the tracking that the constructor set up on container, so
            // the long-press callback gets the point where the finger was.
            int[] touchLocation = ViewTouchLocation.getTouchLocation(v);
            notifyLongClick(3, v, touchLocation[0], touchLocation[1]);
            return true;
        }
        return false;
    }

    @Override
    public void updateStatus(int status, int direction) {
        super.updateStatus(status, direction);
        container.setBackgroundResource(getBackgroundRes(status, direction));
        // Title colour depends only on direction: e for direction 0, a0 for any other value.
        if (direction == 0) {
            titleView.setTextColor(itemView.getResources().getColor(R.color.e));
        } else {
            titleView.setTextColor(itemView.getResources().getColor(R.color.a0));
        }
    }

    @Override
    public void bind(BaseFragment fragment, MessageParser msg, boolean isFirstItem, boolean isLastItem) {
        super.bind(fragment, msg, isFirstItem, isLastItem);
        // Cleared before parsing so a recycled holder never carries the previous message's link
        // into this one.
        linkUrl = null;
        try {
            // "i" and "t" are required. If either is missing, getString throws and the rest of the
            // block is skipped, so the icon and title keep what the view last showed while linkUrl
            // stays null.
            JSONObject jsonObject = new JSONObject(msg.getMessageContent());
            String imgUrl = jsonObject.getString("i");
            String title = jsonObject.getString("t");

            ImageLoader.newBuilder()
                    .load2(imgUrl)
                    .enableCdn()
                    .loadIntoViewScaled(iconView, iconView);
            titleView.setText(title);

            // "u" is optional; linkUrl stays null when it is absent.
            if (jsonObject.has("u")) {
                linkUrl = jsonObject.getString("u");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
