/*
 * Binds a chat message whose content is an image URL and loads it into imageView through
 * ImageCompressor. Avatar taps report action 7 and image taps action 6. A long press on the image
 * also reports action 6, together with the touch point that ViewTouchLocation records.
 */
package com.solranor.im.holders;

import android.view.View;
import android.widget.ImageView;

import com.solranor.im.R;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.helper.ImageCompressor;
import com.solranor.im.helper.ViewTouchLocation;
import com.solranor.im.parser.MessageParser;

/**
 * 图片消息
 */
public class ImageMessageHolder extends BaseMessageHolder implements View.OnClickListener, View.OnLongClickListener {
    private ImageView imageView;
    private String imageUrl;

    public ImageMessageHolder(View v) {
        super(v);
        avatarView = v.findViewById(R.id.Q8);
        imageView = v.findViewById(R.id.Q5);

        imageView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        imageView.setOnLongClickListener(this);
        ViewTouchLocation.setupTouchLocationTracking(imageView);
    }

    @Override
    public View getContentView() {
        // Unlike the other message holders here, the content view is the image view itself rather
        // than its parent.
        return imageView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Q8) {
            notifyAction(7, null);
        } else if (v.getId() == R.id.Q5) {
            notifyAction(6, null);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.Q5) {
            int[] touchLocation = ViewTouchLocation.getTouchLocation(v);
            notifyLongClick(6, v, touchLocation[0], touchLocation[1]);
            return true;
        }
        return false;
    }

    @Override
    public void bind(BaseFragment fragment, MessageParser msg, boolean isFirstItem, boolean isLastItem) {
        super.bind(fragment, msg, isFirstItem, isLastItem);
        // The raw message content is used as the URL without any parsing.
        imageUrl = msg.getMessageContent();
        ImageCompressor.getInstance().loadImage(imageUrl, imageView);
    }
}
