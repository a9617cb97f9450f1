/*
 * Shows a moment's link preview as an image and a title inside a clickable container. A click
 * reports the moment to the inherited listener's onMomentEdit, and a long click reports it to
 * onMomentDelete. A moment without a link gets a placeholder image and text, no listeners, and a
 * disabled container. The constructor records the layout defaults so that bind can undo that state
 * on a recycled holder.
 */
package com.solranor.im.holders;

import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solranor.im.R;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.parser.LinkParser;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

public class MomentLinkHolder extends MomentViewHolder {
    private final ImageView imageView;
    private final VerticalTextView textView;
    public final ViewGroup container;
    private final ImageView.ScaleType defaultScaleType;
    private final int defaultTextColor;

    public MomentLinkHolder(@NonNull View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.V4);
        imageView = itemView.findViewById(R.id.a5);
        textView = itemView.findViewById(R.id.b5);
        // Captured from the inflated layout because bind overwrites both in the no-link case and
        // must put the originals back later.
        defaultScaleType = imageView.getScaleType();
        defaultTextColor = textView.getTextColor();
    }

    public static MomentLinkHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.u, parent, false);
        return new MomentLinkHolder(view);
    }

    private void onContainerClick(MomentDetailParser data, View v) {
        if (listener != null) {
            listener.onMomentEdit(data);
        }
    }

    private boolean onContainerLongClick(MomentDetailParser data, View v) {
        if (listener != null) {
            listener.onMomentDelete(data);
        }
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }

    @Override
    public void bind(
            @NonNull MomentActionManager.Scene scene,
            @NonNull Fragment fragment,
            @NonNull Long momentId,
            @Nullable String momentSource,
            @NonNull MomentDetailParser momentDetail,
            @NonNull LongSparseArray<AccountBriefParser> accounts,
            @Nullable CustomLocationParser locationParser,
            @Nullable MomentForwardParser forwardContent) {
        super.bind(scene, fragment, momentId, momentSource, momentDetail, accounts, locationParser, forwardContent);

        // getContent() is dereferenced without a check, so momentDetail must carry content here.
        LinkParser linkParser = momentDetail.getContent().getLink();
        if (linkParser == null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.w2);
            textView.setText(ResourceUtils.getString(R.string.s4));
            textView.setTextColor(ResourceUtils.getColor(textView.getContext(), R.color.b0));
            container.setOnLongClickListener(null);
            container.setOnClickListener(null);
            // The container is enabled again below when a recycled holder later binds a real link.
            container.setEnabled(false);
            return;
        }

        // Restores each property the no-link branch changes, since a recycled holder may have
        // shown that state last; the listeners are set again below.
        imageView.setScaleType(defaultScaleType);
        textView.setTextColor(defaultTextColor);
        container.setEnabled(true);

        // The image loads through the fragment, and the Ng drawable is shown if loading fails.
        ImageLoader.withFragment(fragment)
                .load2(linkParser.getImage())
                .error(R.drawable.Ng)
                .enableCdn()
                .loadIntoScaled(imageView);

        textView.setText(linkParser.getTitle());

        // The lambdas capture this bind's momentDetail, and each bind replaces them, so clicks
        // report the moment bound most recently.
        container.setOnClickListener(v -> onContainerClick(momentDetail, v));
        container.setOnLongClickListener(v -> onContainerLongClick(momentDetail, v));
    }
}
