/*
 * Shows a message whose JSON content describes an image card. bind reads a user id ("u"), an image
 * URL ("i") and a title ("t"), and loads that URL both as the small avatar image and, with a
 * transformation, as the card image. It also sets a fixed subtitle. Taps on the card report option
 * 3 with the stored user id, long presses report option 3 with the press location, and avatar taps
 * report option 7. updateStatus, called from the base bind, sets the card's corner radii by
 * direction.
 */
package com.solranor.im.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.helper.ViewTouchLocation;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.parser.MessageParser;
import com.solranor.widgets.VerticalTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageCardHolder extends BaseMessageHolder implements View.OnClickListener, View.OnLongClickListener {
    private Context context;
    private ImageView avatarImage;
    private BorderImageView cardImage;
    private VerticalTextView subtitleView;
    private VerticalTextView titleView;
    /**
     * Corner radius in pixels: 10 dp, converted once per holder in the constructor.
     */
    private float padding;
    private String userId;

    public ImageCardHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        avatarView = itemView.findViewById(R.id.Q8);
        cardImage = itemView.findViewById(R.id.g6);
        avatarImage = itemView.findViewById(R.id.f6);
        subtitleView = itemView.findViewById(R.id.e6);
        titleView = itemView.findViewById(R.id.h6);

        avatarView.setOnClickListener(this);
        cardImage.setOnClickListener(this);
        cardImage.setOnLongClickListener(this);
        ViewTouchLocation.setupTouchLocationTracking(cardImage);
        padding = DensityUtils.dpToPx(context, 10);
    }

    @Override
    public View getContentView() {
        // The content view is two levels above the card image, so the wrapper rather than the
        // image itself.
        return (View) cardImage.getParent().getParent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Q8) {
            notifyAction(7, null);
        } else if (v.getId() == R.id.g6) {
            notifyAction(3, userId);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.g6) {
            int[] touchLocation = ViewTouchLocation.getTouchLocation(v);
            notifyLongClick(3, v, touchLocation[0], touchLocation[1]);
            return true;
        }
        return false;
    }

    @Override
    public void updateStatus(int type, int direct) {
        super.updateStatus(type, direct);

        if (direct == 1) {
            // For direct 1 the first of the four radii is 0, otherwise the third, so the single
            // square corner switches sides with the direction.
            cardImage.setCornerRadii(0, padding, padding, padding);
        } else {
            cardImage.setCornerRadii(padding, padding, 0, padding);
        }
    }

    @Override
    public void bind(BaseFragment fragment, MessageParser messageData, boolean rec, boolean mode) {
        super.bind(fragment, messageData, rec, mode);
        try {
            JSONObject object = new JSONObject(messageData.getMessageContent());
            userId = object.getString("u");
            String imageUrl = object.getString("i");
            ImageLoader.newBuilder().load2(imageUrl).enableCdn().loadIntoViewScaled(avatarImage, avatarImage);
            ImageLoader.loadWithTransformation(cardImage, imageUrl, 30);
            titleView.setText(object.getString("t"));
            subtitleView.setText("\ue271\ue2eb\ue277\ue301\ue27e\ue2e8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
