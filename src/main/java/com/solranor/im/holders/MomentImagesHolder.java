/*
 * Timeline holder for moments made of images. After the base bind it collects each image's Uri,
 * chooses the viewer's width and aspect ratio, wires click and long-click to the inherited
 * listener, and hands the Uris to the TimeLineImageViewerLayout. A single image gets a thumbnail
 * width and a ratio picked from its own proportions. Several images share the preview width and
 * the tall ratio.
 */
package com.solranor.im.holders;

import android.net.Uri;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solranor.im.R;
import com.solranor.im.components.TimeLineImageViewerLayout;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.mvp.moment.MediaSizes;
import com.solranor.im.parser.ImageParser;
import com.solranor.im.utils.DebugUtils;

import java.util.ArrayList;
import java.util.List;

public class MomentImagesHolder extends MomentViewHolder {
    private final TimeLineImageViewerLayout imageViewer;

    private MomentImagesHolder(View itemView) {
        super(itemView);
        imageViewer = itemView.findViewById(R.id.O9);
    }

    public static MomentImagesHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.t, parent, false);
        return new MomentImagesHolder(itemView);
    }

    private void onImageClick(MomentDetailParser moment, TimeLineImageViewerLayout layout, View v, int index, int pos) {
        if (listener != null) {
            // getAdapterPosition() is read at click time so the position reflects the current adapter position.
            listener.onImageClick(getAdapterPosition(), index, moment);
        }
    }

    private boolean onImageLongClick(MomentDetailParser moment, TimeLineImageViewerLayout layout, View v, int index, int pos) {
        if (listener != null) {
            // A long press on an image goes to the listener's more action with the image index,
            // and the press is always consumed.
            listener.onMoreClick(getAdapterPosition(), index, moment);
        }
        return true;
    }

    @Override
    public void bind(@NonNull MomentActionManager.Scene scene, @NonNull Fragment fragment, @Nullable Long accountBriefId, @Nullable String accountBriefProfileUrl, @NonNull MomentDetailParser momentDetailParser, @NonNull LongSparseArray<AccountBriefParser> accountBriefMap, @Nullable CustomLocationParser customlocationParser, @Nullable MomentForwardParser currForward) {
        super.bind(scene, fragment, accountBriefId, accountBriefProfileUrl, momentDetailParser, accountBriefMap, customlocationParser, currForward);

        List<ImageParser> images = momentDetailParser.getContent().getImages();
        if (images == null || images.isEmpty()) {
            // Empty or missing images throw only in debuggable builds; release builds return
            // without updating the viewer.
            if (DebugUtils.isAppDebuggable()) {
                throw new NullPointerException("images is null, moment type may not be image");
            }
            return;
        }

        List<Uri> loading = new ArrayList<>();
        for (ImageParser img : images) {
            loading.add(img.getUri());
        }

        int width;
        int[] ratio;
        if (images.size() == 1) {
            ImageParser img = images.get(0);
            // A non-positive height is replaced by 100 so the ratio never divides by zero. Because
            // pictureHeight is a float, the division is fractional: an 800×400 image gives 2.0,
            // and a 300×0 image gives 3.0.
            float pictureHeight = img.getHeight() > 0 ? img.getHeight() : 100;
            width = MediaSizes.getThumbHeight();
            ratio = MediaSizes.pickRatio(img.getWidth() / pictureHeight);
        } else {
            width = MediaSizes.getPreviewHeight();
            ratio = MediaSizes.getTallRatio();
        }
        
        // Listeners are set on every bind so they capture the moment currently bound, not one from
        // an earlier use of the holder.
        imageViewer.setOnItemClickListener((imageViewer, view, index, pos) -> onImageClick(momentDetailParser, imageViewer, view, index, pos));
        imageViewer.setOnItemLongClickListner((imageViewer, view, index, pos) -> onImageLongClick(momentDetailParser, imageViewer, view, index, pos));
        imageViewer.setRatio(ratio[0], ratio[1]);
        imageViewer.getLayoutParams().width = width;
        // Only the width is fixed here; the height is left to wrap the content.
        imageViewer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageViewer.setImages(fragment, loading);
    }

    public TimeLineImageViewerLayout getImageViewer() {
        return imageViewer;
    }
}
