/*
 * Shows a forwarded moment's text plus up to four of its images in an image viewer held at a 1:1
 * ratio. The constructor fixes the item width and derives the text's line limit from that same
 * width. bind lets the parent ForwardTextHolder bind the text first, then fills the viewer.
 * getTextView hands the parent this layout's own text view.
 */
package com.solranor.im.holders;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.components.TimeLineImageViewerLayout;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.mvp.moment.MediaSizes;
import com.solranor.im.parser.ImageParser;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.LineCalculator;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

public class ForwardImagesViewHolder extends ForwardTextHolder {

    private final TimeLineImageViewerLayout imageViewer;
    private final VerticalTextView textView;

    ForwardImagesViewHolder(View itemView) {
        super(itemView);
        imageViewer = itemView.findViewById(R.id.O9);
        imageViewer.setRatio(1, 1);
        textView = itemView.findViewById(R.id.Rc);

        // The item width and the text line limit come from the same value: with a 300 px width and
        // 5 dp = 15 px, the line count is measured against 300 - 30 = 270 px.
        int forwardWidth = MediaSizes.getMaxHeight();
        itemView.getLayoutParams().width = forwardWidth;
        textView.setMaxLine(LineCalculator.maxLineCount(forwardWidth - DensityUtils.dp2px(ZugaIM.getInstance(), 5.0F) * 2, textView));
    }

    public static ForwardImagesViewHolder create(ViewGroup parent) {
        // attachToRoot is false, so the parent's layout params are applied but the view is not
        // attached to the parent here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.R, parent, false);
        return new ForwardImagesViewHolder(view);
    }

    @Override
    protected VerticalTextView getTextView() {
        return textView;
    }

    @Override
    public void bind(@NonNull Fragment fragment,
                     @NonNull MomentForwardParser momentForwardParser,
                     @NonNull AccountBriefParser accountBrief,
                     int mediaSizes) {
        super.bind(fragment, momentForwardParser, accountBrief, mediaSizes);

        // 图片
        List<ImageParser> images = momentForwardParser.getContent().getImages();
        // With no images the viewer is cleared, so a recycled holder does not keep the previous
        // images.
        if (images == null || images.isEmpty()) {
            imageViewer.setImages(fragment, new ArrayList<>());
            return;
        }

        // Only the first four URIs are kept: count reaches 4 after the fourth add and the loop
        // stops, so six images give four URIs.
        List<Uri> uris = new ArrayList<>();
        int count = 0;
        for (ImageParser uploadImage : images) {
            count++;
            uris.add(uploadImage.getUri());

            if (count >= 4) {
                break;
            }
        }

        imageViewer.setImages(fragment, uris);
    }
}
