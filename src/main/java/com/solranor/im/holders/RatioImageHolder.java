/*
 * Shows a post block's image at its stored aspect ratio. bindItem reads the URL, width and height
 * from the block's "c" object, starts the load and sets a tap handler only on items that are not
 * selectable. bindPayload turns the width, the height and the style's vertical alignment into
 * layout params. A tap reports the adapter position and 0 to sizeListener.
 */
package com.solranor.im.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solranor.im.R;
import com.solranor.im.components.RatioImageView;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.helper.PostBlockStyle;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.parser.PostBlockParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按宽高比显示的图片
 */
public class RatioImageHolder extends BaseItemHolder {
    private RatioImageView ratioImageView;
    private String imageUrl;
    /**
     * Kept between calls because bindPayload reads them; a failed parse leaves the values from the
     * previous item.
     */
    private int imageWidth, imageHeight;

    public RatioImageHolder(View itemView) {
        super(itemView);
        ratioImageView = itemView.findViewById(R.id.s7);
    }

    @Override
    protected void resetState() {
    }

    @Override
    public void bindItem(PostBlockParser item) {
        JSONObject json = item.toJson();
        // Without a "c" object nothing is loaded and the fields keep their earlier values. A
        // missing "u", "w" or "h" throws and skips the rest of the block, including the load.
        if (json != null && json.has("c")) {
            try {
                JSONObject objContent = json.getJSONObject("c");
                imageUrl = objContent.getString("u");
                imageWidth = objContent.getInt("w");
                imageHeight = objContent.getInt("h");
                ImageLoader.newBuilder()
                        .load2(imageUrl)
                        .error(R.color.V)
                        .loadIntoViewScaled(ratioImageView, ratioImageView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The fields are already set when super.bindItem runs, so anything it triggers that reads
        // them sees this item's values.
        super.bindItem(item);
        // The tap handler is added only to items that are not selectable and is cleared for
        // selectable items when the holder is reused.
        if (!item.isSelectable()) {
            ratioImageView.setOnClickListener(v -> onImageClick(v));
        } else {
            ratioImageView.setOnClickListener(null);
            ratioImageView.setClickable(false);
        }
    }

    @Override
    protected void bindPayload(PostBlockStyle style) {
        // This is float division, so a height of 0 gives Infinity or NaN instead of an exception.
        float aspectRatio = (float) imageWidth / imageHeight;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int align = style.getVerticalAlign();
        // Align 3 makes the view fill the parent's height and lets RatioImageView derive the width
        // from aspectRatio; other aligns give fixed pixel sizes.
        if (align == 3) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ratioImageView.setScaleType(ImageView.ScaleType.FIT_START);
            ratioImageView.setRatioEnabled(true);
            ratioImageView.setHeightRatioMode(false);
            ratioImageView.setRadioWidthHeight(aspectRatio);
        } else {
            // The height is capped at the screen width. For a 600×1200 image on a 1080-wide
            // screen, the height is 1080 and the width 540; for 1600×800 the height stays 800 and
            // the width is 1600.
            int imageViewHeight = Math.min(DensityUtils.SCREEN_WIDTH, imageHeight);
            int imageViewWidth = (int) (imageViewHeight * aspectRatio);
            layoutParams.width = imageViewWidth;
            layoutParams.height = imageViewHeight;
            // Align 1 centres the image, 2 pins it to the bottom, and any other value pins it to
            // the top.
            if (align == 1) {
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else if (align == 2) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            }
            ratioImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ratioImageView.setRatioEnabled(false);
        }
        ratioImageView.setLayoutParams(layoutParams);
    }

    private void onImageClick(View view) {
        if (sizeListener != null) {
            // getAdapterPosition returns RecyclerView.NO_POSITION if the holder is no longer bound
            // to a position.
            sizeListener.onSizeChanged(getAdapterPosition(), 0);
        }
    }

    public RatioImageView getImageView() {
        return ratioImageView;
    }
}
