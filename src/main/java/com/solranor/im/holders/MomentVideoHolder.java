/*
 * Shows a moment's video cover in a rounded VideoThumbView in a moment row. The constructor sets
 * four equal corner radii from dimension a0 and a placeholder drawable. bind lets the base holder
 * bind the common moment parts, then sizes the cover from its own aspect ratio and loads it with
 * the video duration. It also sets tap and long-press handlers that report the adapter position
 * and the moment to the base listener.
 */
package com.solranor.im.holders;

import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.components.VideoThumbView;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.mvp.moment.MediaSizes;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.utils.DebugUtils;

public class MomentVideoHolder extends MomentViewHolder {
  private final VideoThumbView videoThumb;

  private MomentVideoHolder(View itemView) {
    super(itemView);
    int cornerRadius =
        ZugaIM.getInstance().getResources().getDimensionPixelOffset(R.dimen.a0);
    videoThumb = (VideoThumbView) itemView.findViewById(R.id.qb);
    videoThumb.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
    videoThumb.setPlaceHolder(R.drawable.Ng);
  }

  public static MomentVideoHolder create(final ViewGroup parent) {
    return new MomentVideoHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.x, parent, false));
  }

  private void onVideoClick(MomentDetailParser detailParser, View video) {
    // A tap on the cover is reported through onCommentClick with the adapter position and the
    // moment.
    if (listener != null) {
      listener.onCommentClick(getAdapterPosition(), detailParser);
    }
  }

  private boolean onVideoLongClick(MomentDetailParser detailParser, View video) {
    // A long press is reported through onForwardClick, and the method returns true whether or not
    // a listener is set.
    if (listener != null) {
      listener.onForwardClick(getAdapterPosition(), detailParser);
    }
    return true;
  }

  @Override public void bind(
      @NonNull MomentActionManager.Scene scene,
      @NonNull Fragment fragment,
      @NonNull Long meId,
      @Nullable String selectAction,
      @NonNull MomentDetailParser detail,
      @NonNull LongSparseArray<AccountBriefParser> bundle,
      @Nullable CustomLocationParser location,
      @Nullable MomentForwardParser forward) {
    super.bind(scene, fragment, meId, selectAction, detail, bundle, location, forward);

    final VideoParser parser = detail.getContent().getVideo();
    // Debuggable builds throw on a moment whose type does not match its data, and release builds
    // hide the cover, clear its listeners and return.
    if (parser == null) {
      if (DebugUtils.isAppDebuggable()) {
        // 注意设置和数据不匹配，这里可能会有空指针
        throw new NullPointerException("video is null, moment type may not be video");
      } else {
        videoThumb.setOnClickListener(null);
        videoThumb.setOnLongClickListener(null);
        videoThumb.setVisibility(View.GONE);
        return;
      }
    }
    // Visibility is restored here because this recycled holder may have been hidden by an earlier
    // bind of a moment without video.
    videoThumb.setVisibility(View.VISIBLE);
    int width;
    int[] ratios;

    // A cover height of zero or less becomes 100, so the ratio stays finite. For example, a 640 by
    // 0 cover gives 6.4, which pickRatio then maps to a ratio pair.
    float h = parser.getCoverHeight() > 0 ? parser.getCoverHeight() : 100;
    float origRatio = (float) parser.getCoverWidth() / h;
    width = MediaSizes.getThumbHeight();
    ratios = MediaSizes.pickRatio(origRatio);

    videoThumb.setAspectRatio(ratios[0], ratios[1]);
    videoThumb.getLayoutParams().width = width;
    videoThumb.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    // requestLayout makes the new width and ratio take effect on a recycled view that has already
    // been measured.
    videoThumb.requestLayout();
    videoThumb.loadThumb(parser.getCoverUrl().toString(), parser.getVideoDuration());

    // The handlers capture this bind's detail, so rebinding replaces them with handlers for the
    // new moment.
    videoThumb.setOnClickListener(view -> onVideoClick(detail, view));
    videoThumb.setOnLongClickListener(view -> onVideoLongClick(detail, view));
  }

  public VideoThumbView getVideoThumb() {
    return videoThumb;
  }
}
