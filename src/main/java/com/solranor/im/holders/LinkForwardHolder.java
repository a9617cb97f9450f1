/*
 * Forwarded-content holder for link shares. It reuses ForwardTextHolder's binding, supplying the
 * title view as its text view, then loads the link's cover image and description from the
 * forwarded content. The constructor caps the title's line count so it fits within the media
 * height limit.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.mvp.moment.MediaSizes;
import com.solranor.im.parser.LinkParser;
import com.solranor.im.utils.LineCalculator;
import com.solranor.widgets.VerticalTextView;

public class LinkForwardHolder extends ForwardTextHolder {
    private final VerticalTextView titleView;
    private final ImageView coverImage;
    private final VerticalTextView descriptionView;
    public final ViewGroup contentContainer;

    LinkForwardHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.Rc);
        coverImage = itemView.findViewById(R.id.a5);
        descriptionView = itemView.findViewById(R.id.b5);
        contentContainer = itemView.findViewById(R.id.V4);
        float headerHeight = ZugaIM.getInstance().getResources().getDimension(R.dimen.T);
        // The available height is the maximum media height minus dimen T and three times dimen D.
        // For example, 600 px minus 80 minus 3 × 20 leaves 460 px, which LineCalculator turns into
        // a line count for this view.
        titleView.setMaxLine(LineCalculator.maxLineCount(MediaSizes.getMaxHeight() - headerHeight - ZugaIM.getInstance().getResources().getDimension(R.dimen.D) * 3, titleView));
    }

    public static LinkForwardHolder create(ViewGroup parent) {
        // Inflated with attachToRoot false so that the RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.S, parent, false);
        return new LinkForwardHolder(itemView);
    }

    @Override
    protected VerticalTextView getTextView() {
        return titleView;
    }

    @Override
    public void bind(@NonNull Fragment fragment, @NonNull MomentForwardParser momentForwardParser, @NonNull AccountBriefParser accountBriefParser, int mode) {
        super.bind(fragment, momentForwardParser, accountBriefParser, mode);

        LinkParser link = momentForwardParser.getContent().getLink();
        // A forward without a link keeps the base text only; the cover and description are
        // cleared.
        if (link == null) {
            coverImage.setImageDrawable(null);
            descriptionView.setText("");
            return;
        }
        // If the image fails to load, drawable Ng is shown instead; the description shows the
        // link's title.
        ImageLoader.withFragment(fragment).load2(link.getImage()).error(R.drawable.Ng).enableCdn().loadIntoScaled(coverImage);
        descriptionView.setText(link.getTitle());
    }
}
