/*
 * Displays a location message as a bordered map image. bind parses the content into a
 * LocationParser and loads its map URL, and updateStatus sets the border color and corner shape by
 * sender. Taps report actions to the base holder: a map tap sends action 10 with the parsed
 * location, an avatar tap sends action 7, and a long press on the map sends action 10 with the
 * touch point.
 */
package com.solranor.im.holders;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.helper.ViewTouchLocation;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.parser.LocationParser;
import com.solranor.im.parser.MessageParser;
import com.solranor.im.parser.ParserFactory;

/**
 * 地理位置 消息类型
 */

public class LocationViewHolder extends BaseMessageHolder implements View.OnClickListener, View.OnLongClickListener {

    private BorderImageView mapImage;
    private LocationParser location;
    private Context context;
    private View cardView;
    /**
     * Corner radius of 10 dp, converted to pixels once in the constructor and reused by every
     * updateStatus call.
     */
    private float imageRadius;

    public LocationViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        avatarView = itemView.findViewById(R.id.Q8);
        mapImage = itemView.findViewById(R.id.B5);

        avatarView.setOnClickListener(this);
        mapImage.setOnClickListener(this);
        mapImage.setOnLongClickListener(this);

        ViewTouchLocation.setupTouchLocationTracking(mapImage);

        imageRadius = DensityUtils.dp2px(context, 10);
        cardView = itemView.findViewById(R.id.R5);
    }

    @Override
    public View getContentView() {
        return (View) cardView.getParent();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.Q8) {
            notifyAction(7, null);
        } else if (view.getId() == R.id.B5) {
            notifyAction(10, location);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.B5) {
            int[] touchLocation = ViewTouchLocation.getTouchLocation(view);
            notifyLongClick(10, view, touchLocation[0], touchLocation[1]);
            return true;
        }
        return false;
    }

    @Override
    public void updateStatus(int status, int sender) {
        super.updateStatus(status, sender);
        int default_border = Color.parseColor("#cccccc");
        // Sender 0 takes its border color from a color resource; any other sender uses the fixed
        // #cccccc color.
        int left_border_color = sender == 0 ? itemView.getResources().getColor(R.color.x) : default_border;
        mapImage.setBorderColor(left_border_color);
        mapImage.setBorderWidthDp(1);
        // Sender 1 leaves the first of the four radii at zero and any other sender leaves the
        // third, so each kind of message gets one square corner in a different place.
        if (sender == 1) {
            mapImage.setCornerRadii(0, imageRadius, imageRadius, imageRadius);
        } else {
            mapImage.setCornerRadii(imageRadius, imageRadius, 0, imageRadius);
        }
    }

    @Override
    public void bind(BaseFragment host, MessageParser message, boolean isCheckable, boolean showTimeDividers) {
        super.bind(host, message, isCheckable, showTimeDividers);

        // location is replaced on every bind, so a later map tap sends the parser of the message
        // now shown; if the map fails to load, the error drawable is shown.
        location = ParserFactory.createParserOf(LocationParser.class, message.getMessageContent());
        ImageLoader.newBuilder()
                .load2(location.getMapUrl())
                .error(R.drawable.Ne)
                .loadIntoViewScaled(mapImage, mapImage);
    }

}
