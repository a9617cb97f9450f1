/*
 * Shows a forwarded video as a square, rounded thumbnail with a title whose line count fits the
 * holder width. The constructor fixes the sizing once; bind lets ForwardTextHolder do its part,
 * then loads the cover and duration if the parsed content has a video.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.components.VideoThumbView;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.mvp.moment.MediaSizes;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.LineCalculator;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

public class VideoThumbHolder extends ForwardTextHolder {

    private final VideoThumbView thumbView;
    private final VerticalTextView titleView;

    /**
     * Package-private, so it is reached through create or from within this package, as
     * StickerPanelHolder's createInnerHolder does.
     */
    VideoThumbHolder(View itemView) {
        super(itemView);
        thumbView = itemView.findViewById(R.id.qb);
        thumbView.setPlaceHolder(R.drawable.Ng);
        thumbView.setAspectRatio(1, 1);
        float radius = ResourceUtils.getDimension(R.dimen.Y);
        thumbView.setCornerRadii(radius, radius, radius, radius);
        titleView = itemView.findViewById(R.id.Rc);
        final int maxWidth = MediaSizes.getMaxHeight();
        // The item view must already have layout params, which create supplies by inflating
        // against a parent.
        itemView.getLayoutParams().width = maxWidth;
        // The available text width is the holder width minus 5dp on each side.
        titleView.setMaxLine(LineCalculator.maxLineCount(maxWidth - DensityUtils.dpToPx(ZugaIM.getInstance(), 5.0F) * 2, titleView));
    }

    public static VideoThumbHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.U, parent, false);
        return new VideoThumbHolder(view);
    }

    @Override
    protected VerticalTextView getTextView() {
        // Hands the title view to ForwardTextHolder as its text view.
        return titleView;
    }

    @Override
    public void bind(@NonNull Fragment f, @NonNull MomentForwardParser parser, @NonNull AccountBriefParser account, int mediaIndex) {
        super.bind(f, parser, account, mediaIndex);
        VideoParser mp = parser.getContent().getVideo();
        if (mp == null) {
            return;
        }
        thumbView.loadThumb(mp.getCoverUrl().toString(), mp.getVideoDuration());
    }
}
