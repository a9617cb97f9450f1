/*
 * Moment card holder that adds a video thumbnail to the shared moment layout. create inflates the
 * row, and the private constructor rounds all four thumbnail corners with one dimension. bind runs
 * the base binding first, then sizes the thumbnail from the cover's aspect ratio and loads the
 * cover with the video duration. Taps and long presses on the thumbnail go to the callback
 * together with this moment.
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

public class VideoMomentHolder extends BaseViewHolder {

    private final VideoThumbView videoThumb;

    private VideoMomentHolder(View itemView) {
        super(itemView);

        int contentRadius = ZugaIM.getInstance().getResources().getDimensionPixelOffset(R.dimen.Y);

        videoThumb = itemView.findViewById(R.id.qb);
        videoThumb.setCornerRadii(contentRadius, contentRadius, contentRadius, contentRadius);
    }

    public static VideoMomentHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.f0, parent, false);
        return new VideoMomentHolder(itemView);
    }

    private void onVideoClick(MomentDetailParser m, View v) {
        // Thumbnail tap; forwards the adapter position and moment to onReactionClick.
        if (callback != null) callback.onReactionClick(getAdapterPosition(), m);
    }

    private boolean onVideoLongClick(MomentDetailParser m, View v) {
        // Forwards to onReplyClick and returns true, which consumes the long press so no tap
        // follows it.
        if (callback != null) callback.onReplyClick(getAdapterPosition(), m);
        return true;
    }

    @Override
    public void bind(@NonNull MomentActionManager.Scene moment, @NonNull Fragment fragment, @NonNull Long publisherId, @Nullable String contentText, @NonNull MomentDetailParser momentDetail, @NonNull LongSparseArray<AccountBriefParser> accounts, @Nullable CustomLocationParser location, @Nullable MomentForwardParser forwardMoment) {
        super.bind(moment, fragment, publisherId, contentText, momentDetail, accounts, location, forwardMoment);
        VideoParser video = momentDetail.getContent().getVideo();

        // A debuggable build throws when the moment carries no video. Other builds hide the
        // thumbnail, clear its listeners and return.
        if (video == null) {
            if (DebugUtils.isAppDebuggable()) {
                throw new NullPointerException("video is null, moment type may not be video");
            }
            videoThumb.setOnClickListener(null);
            videoThumb.setOnLongClickListener(null);
            videoThumb.setVisibility(View.GONE);
            return;
        }
        // Visibility is set again because an earlier bind without video may have hidden the
        // thumbnail.
        videoThumb.setVisibility(View.VISIBLE);

        // A non-positive cover height falls back to 100, so the division never uses zero. ratio is
        // width over height: a 720x1280 cover gives 0.5625, and a 300-wide cover with height 0
        // gives 3.0.
        int height = (video.getCoverHeight() > 0 ? video.getCoverHeight() : 100);
        float ratio = video.getCoverWidth() / (float) height;

        // The width is fixed to the value from MediaSizes.getThumbHeight while the height wraps.
        // The pair from pickRatio sets the aspect ratio, and requestLayout applies the new params.
        final int horizontalMargin = MediaSizes.getThumbHeight();
        final int[] preferredSize = MediaSizes.pickRatio(ratio);

        videoThumb.setAspectRatio(preferredSize[0], preferredSize[1]);
        videoThumb.getLayoutParams().width = horizontalMargin;
        videoThumb.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        videoThumb.requestLayout();
        videoThumb.setPlaceHolder(R.drawable.Ng);
        videoThumb.loadThumb(video.getCoverUrl().toString(), video.getVideoDuration());
        // The listeners capture this moment, so a recycled holder reports the moment from its
        // latest bind.
        videoThumb.setOnClickListener(v -> onVideoClick(momentDetail, v));
        videoThumb.setOnLongClickListener(v -> onVideoLongClick(momentDetail, v));
    }

    public VideoThumbView getVideoThumb() {
        return videoThumb;
    }
}
