/*
 * Shows a sticker in a small popup that neither takes focus nor responds to outside touches.
 * showSticker fits the sticker's size within a 150 by 100 dp box, resizes the popup to that size,
 * loads the image and records the size. getWidth and getHeight return those recorded values
 * instead of the popup's own, so they read 0 until the first showSticker call.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.bean.Sticker;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.ImageSizeCalculator;

public class StickerPreviewPopup extends PopupWindow {
    private static final int MAX_WIDTH = DensityUtils.dpToPx(ZugaIM.getInstance(), 150);
    private static final int MAX_HEIGHT = DensityUtils.dpToPx(ZugaIM.getInstance(), 100);

    private BorderImageView imageView;
    private int width = 0;

    private int height = 0;

    public StickerPreviewPopup(Context context) {
        super(context);

        setHeight(MAX_HEIGHT);
        setWidth(MAX_HEIGHT);
        setOutsideTouchable(false);
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        imageView = new BorderImageView(context);
        imageView.setBackgroundResource(R.drawable.Ej);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The 5dp padding on each side insets the image from the view's background drawable.
        int padding = DensityUtils.dpToPx(ZugaIM.getInstance(), 5);
        imageView.setPadding(padding, padding, padding, padding);

        setContentView(imageView);
    }

    public void showSticker(Sticker sticker) {
        // ImageSizeCalculator returns a two-element array, width then height, for the sticker
        // within MAX_WIDTH and MAX_HEIGHT.
        final int[] size = ImageSizeCalculator.calculate(sticker.getWidth(), sticker.getHeight(),
                MAX_WIDTH, MAX_HEIGHT);

        setWidth(size[0]);
        setHeight(size[1]);

        ImageLoader.newBuilder()
                .loadUri(sticker.getUri())
                .loadIntoViewScaled(imageView, imageView);

        // The size is recorded here so that getWidth and getHeight report the size just applied to
        // the popup.
        width = size[0];
        height = size[1];
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }
}
