/*
 * Shows one post block as a caption text view with at most one image or video laid over an empty
 * area of that text view. bindItem reads the block JSON, sets the caption from c.t, then binds a
 * picture from c.i or else a video from c.v. Media views are created on first use and are sized
 * and placed from the text view's empty rectangle, after the text view is given the media aspect
 * ratio. resetState drops both media views and clears the caption. bindPayload applies the block
 * style to the text.
 */
package com.solranor.im.holders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.components.InterceptRelativeLayout;
import com.solranor.im.components.ZGVideoView;
import com.solranor.im.helper.PostBlockStyle;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.parser.PostBlockParser;
import com.solranor.im.utils.DensityUtils;
import com.solranor.widgets.VerticalRichTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class MixedMediaHolder extends BaseItemHolder {
    /**
     * bindMedia handles only TYPE_PICTURE and TYPE_VIDEO; other values do nothing there.
     */
    public static final int TYPE_PICTURE = 0x01;
    public static final int TYPE_TEXT = 0x02;
    public static final int TYPE_VIDEO = 0x03;
    public static final int TYPE_LINK = 0x04;
    private boolean noPadding = false;
    private VerticalRichTextView textView;
    private ImageView imageView;
    private ZGVideoView videoView;

    /**
     * 5 dp converted to pixels once, through the application instance, and used by
     * applyBackground.
     */
    private final int paddingPx = DensityUtils.dp2px(ZugaIM.getInstance(), 5.0f);

    private InterceptRelativeLayout container;

    public MixedMediaHolder(View itemView, boolean noPadding) {
        super(itemView);
        this.noPadding = noPadding;
        container = itemView.findViewById(R.id.q1);
        textView = itemView.findViewById(R.id.F9);
    }

    private void onMediaClicked(View v) {
        if (sizeListener != null) {
            sizeListener.onSizeChanged(getPosition(), 0);
        }
    }

    /**
     * A missing key makes a JSON getter throw. bindItem catches and logs the exception, so the
     * media stays unbound and the placeholder appears if no media view exists yet.
     */
    private void bindMedia(int type, JSONObject params) throws JSONException {
        if (type == TYPE_PICTURE) {
            int imageWidth = params.getInt("w");
            int imageHeight = params.getInt("h");
            // Multiplying by 1.0f forces float division: w 1200 and h 800 give 1.5, where integer
            // division would give 1. An h of 0 yields Infinity rather than an exception.
            float aspectRatio = imageWidth * 1.0f / imageHeight;
            showImage(params.getString("u"), aspectRatio);
        } else if (type == TYPE_VIDEO) {
            // Video keys differ from picture keys: image, duration, width and height.
            showVideo(params.getString("image"), params.getInt("duration"), params.getInt("width"), params.getInt("height"));
        }
    }

    private void showPlaceholder(int resId) {
        // Only one media kind stays attached; an existing video view is detached before the image
        // view is used.
        if (videoView != null) {
            container.removeView(videoView);
        }
        if (imageView == null) {
            imageView = new ImageView(itemView.getContext());
            container.addView(imageView, createMediaParams());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        textView.setDrawableAspectRatio(1.78f);
        imageView.setLayoutParams(createMediaParams());
        imageView.setBackgroundResource(resId);
    }

    private void showImage(String imagePath, float aspectRatio) {
        if (videoView != null) {
            container.removeView(videoView);
        }
        if (imageView == null) {
            imageView = new ImageView(itemView.getContext());
            container.addView(imageView, createMediaParams());
        }
        // The aspect ratio reaches the text view before the params are read from its empty
        // rectangle. The params are set again on a reused view so that a new size applies.
        textView.setDrawableAspectRatio(aspectRatio);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(createMediaParams());

        ImageLoader.newBuilder()
                .load2(imagePath)
                .enableCdn()
                .loadIntoViewScaled(imageView, imageView);
    }

    private void showVideo(String imagePath, int duration, int width, int height) {
        float aspectRatio = width * 1.0f / height;

        if (imageView != null) {
            container.removeView(imageView);
        }
        if (videoView == null) {
            videoView = new ZGVideoView(itemView.getContext());
            container.addView(videoView);
        }
        textView.setDrawableAspectRatio(aspectRatio);
        videoView.setLayoutParams(createMediaParams());
        videoView.showVideo(imagePath, duration);
    }

    /**
     * Size and top-left margin come straight from the empty rectangle. Rect(20, 40, 320, 240)
     * gives a 300 by 200 px view placed 20 px from the left and 40 px from the top.
     */
    private RelativeLayout.LayoutParams createMediaParams() {
        Rect rect = textView.getEmptyRect();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.width(), rect.height());
        params.setMargins(rect.left, rect.top, 0, 0);
        return params;
    }

    /**
     * Reads the URL at c.v.url of the block JSON and opens it in WebActivity with the context menu
     * enabled. The item view's context must be an Activity for the cast to succeed. A missing key
     * only logs the JSONException.
     */
    private void openUrl(PostBlockParser container) {
        try {
            JSONObject dataObject = container.toJson();
            JSONObject contentObject = dataObject.getJSONObject("c");
            JSONObject valueObject = contentObject.getJSONObject("v");
            String url = valueObject.getString("url");

            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putBoolean("showContextMenu", true);
            ActivityLauncher.launchActivity((Activity) itemView.getContext(), WebActivity.class, false, bundle);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCaption(String caption) {
        textView.setText(caption);
    }

    @Override
    protected void resetState() {
        // Nulling the fields as well as detaching the views makes the next bind create fresh
        // views.
        if (imageView != null) {
            container.removeView(imageView);
            imageView = null;
        }
        if (videoView != null) {
            container.removeView(videoView);
            videoView = null;
        }
        setCaption("");
    }

    @Override
    protected void onClickableChanged(boolean clickable) {
        // If this runs before the constructor has assigned container, the view is looked up here
        // rather than dereferencing null.
        if (container == null) {
            container = itemView.findViewById(R.id.q1);
        }
        container.setInterceptTouchEvent(clickable);
    }

    @Override
    public void bindItem(PostBlockParser data) {
        super.bindItem(data);

        try {
            JSONObject dataObject = data.toJson();
            if (dataObject != null && dataObject.has("c")) {
                JSONObject contentObject = dataObject.getJSONObject("c");
                if (contentObject.has("t")) {
                    setCaption(contentObject.getString("t"));
                }
                if (contentObject.has("i")) {
                    bindMedia(TYPE_PICTURE, contentObject.getJSONObject("i"));
                } else if (contentObject.has("v")) {
                    bindMedia(TYPE_VIDEO, contentObject.getJSONObject("v"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Clicks are wired only for blocks that are not removable. A video tap opens the block
        // URL, and an image tap reports this position with size 0 to the size listener.
        if (!data.isRemovable()) {
            if (videoView != null) {
                videoView.setListener(() -> openUrl(data));
            }
            if (imageView != null) {
                imageView.setOnClickListener(this::onMediaClicked);
            }
        }

        // When no caption was set, the Ka string is shown in color b0.
        if (TextUtils.isEmpty(textView.getText())) {
            textView.setTextColor(ZugaIM.getInstance().getResources().getColor(R.color.b0));
            textView.setText(textView.getContext().getString(R.string.Ka));
        }

        // With neither media view present, the Ug drawable is shown as a placeholder over the
        // empty rectangle.
        if (imageView == null
                && videoView == null) {
            showPlaceholder(R.drawable.Ug);
        }
    }

    @Override
    public void applyBackground(PostBlockParser.DisplayMode mode) {
        super.applyBackground(mode);
        // noPadding is fixed at construction. Padding is set on every call, replacing whatever
        // padding the view had.
        if (!noPadding) {
            itemView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        } else {
            itemView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected void bindPayload(PostBlockStyle style) {
        {
            // Colors may lack the leading #, so "ff0000" becomes "#ff0000"; a missing text color
            // becomes opaque black. Color.parseColor throws IllegalArgumentException on an
            // unparseable value, and nothing here catches it.
            String textColor = style.getTextColor();
            if (textColor != null) {
                if (!textColor.startsWith("#")) {
                    textColor = "#" + textColor;
                }
            } else {
                textColor = "#000000";
            }
            textView.setTextColor(Color.parseColor(textColor));
        }

        {
            float textSize = getStyleSize(style.getTextSize());
            textView.setTextSize(textSize);

            int mask = getStyleMask(style.getHorizontalAlign(), style.getVerticalAlign());
            textView.setAlign(mask);

            int lineSpace = getStyleOffset(style.getLineSpace());
            textView.setLineSpace(lineSpace);
        }

        // A missing background color becomes fully transparent, with the same # prefix rule as
        // above.
        String textBackgroundColor = style.getTextBackgroundColor();
        if (textBackgroundColor != null) {
            if (!textBackgroundColor.startsWith("#")) {
                textBackgroundColor = "#" + textBackgroundColor;
            }
        } else {
            textBackgroundColor = "#00000000";
        }
        textView.setTextBackgroundColor(Color.parseColor(textBackgroundColor));
    }

    public ImageView getImageView() {
        return imageView;
    }
}
