/*
 * Binds a moment's image list into a TimeLineImageViewerLayout in a moment row. bind first lets
 * the base holder bind the shared moment parts. It then turns the images into URIs and picks a
 * size and an aspect ratio: a single image keeps its own shape, while several images use a fixed
 * tall ratio. Next it installs tap and long-press listeners that forward to the base callback with
 * the adapter position, and hands the URIs to the layout. With no images, debuggable builds throw
 * and other builds leave the layout unchanged.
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

public class MomentImagesHolder2 extends BaseViewHolder {
  private final TimeLineImageViewerLayout imageLayout;

  private MomentImagesHolder2(View itemView) {
    super(itemView);
    imageLayout = (TimeLineImageViewerLayout) itemView.findViewById(R.id.O9);
  }

  public static MomentImagesHolder2 create(final ViewGroup parent) {
    return new MomentImagesHolder2(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.c0, parent, false));
  }

  private void onImageClick(
      MomentDetailParser detailParser,
      TimeLineImageViewerLayout layout,
      View view,
      int superIndex,
      int gridIndex
  ) {
    // Reports the adapter position, the image's superIndex and the moment through onVoteSelected.
    // gridIndex and the views are not passed on.
    if (callback != null) {
      callback.onVoteSelected(getAdapterPosition(), superIndex, detailParser);
    }
  }

  private boolean onImageLongClick(
      MomentDetailParser detailParser,
      TimeLineImageViewerLayout layout,
      View view,
      int superIndex,
      int gridIndex
  ) {
    if (callback != null) {
      callback.onGridClick(getAdapterPosition(), superIndex, detailParser);
    }
    // Returns true whether or not a callback is set.
    return true;
  }

  @Override public void bind(
      @NonNull MomentActionManager.Scene scene,
      @NonNull Fragment fragment,
      @Nullable Long meId,
      @Nullable String selectAction,
      @NonNull MomentDetailParser detail,
      @NonNull LongSparseArray<AccountBriefParser> bundle,
      @Nullable CustomLocationParser location, 
      @Nullable MomentForwardParser forward) {
    super.bind(scene, fragment, meId, selectAction, detail, bundle, location, forward);
    List<ImageParser> data = detail.getContent().getImages();
    if (data != null && !data.isEmpty()) {
      List<Uri> imgList = new ArrayList<>();
      for (ImageParser img : data) {
        imgList.add(img.getUri());
      }

      final MomentDetailParser detailParser = detail;
      int height;
      int[] ratios;
      if (data.size() == 1) {
        final ImageParser first = data.get(0);
        // A stored height of zero or less is replaced by 100 so the division stays finite. For
        // example, width 300 with height 0 gives 300 / 100 = 3.0, which pickRatio then maps to a
        // ratio pair.
        int i = 100;
        if (first.getHeight() > 0){
          i = first.getHeight();
        }
        float origRatio = (float) first.getWidth() / i;
        height = MediaSizes.getThumbHeight();
        ratios = MediaSizes.pickRatio(origRatio);
      } else {
        // With two or more images the source shapes are ignored, and MediaSizes supplies a preview
        // height and a tall ratio.
        height = MediaSizes.getPreviewHeight();
        ratios = MediaSizes.getTallRatio();
      }

      imageLayout.setOnItemClickListener((layout, view, superIndex, gridIndex) -> {
            onImageClick(detailParser, layout, view, superIndex, gridIndex);
      });
      imageLayout.setOnItemLongClickListner((layout, view, superIndex, gridIndex) -> {
            return onImageLongClick(detailParser, layout, view, superIndex, gridIndex);
      });
      imageLayout.setRatio(ratios[0], ratios[1]);
      // The width comes from the size MediaSizes returned, and the height wraps the content so the
      // ratio decides it.
      imageLayout.getLayoutParams().width = height;
      imageLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
      imageLayout.setImages(fragment, imgList);
      return;
    }
    if (DebugUtils.isAppDebuggable()) {
      // 注意设置和数据不匹配，这里可能会有空指针
      throw new NullPointerException("images is null, moment type may not be image");
    }
  }

  public TimeLineImageViewerLayout getImageLayout() {
    return imageLayout;
  }
}
