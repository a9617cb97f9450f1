/*
 * Binds a link preview card for a moment: the shared fields are set through the base holder, then
 * the link's image and title are shown, or a disabled fallback card when the moment has no link.
 * Clicks and long clicks on the container go to the inherited callback as moment-open and
 * moment-delete events, and a fallback bind clears both listeners.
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

/**
 * Link viewer.
 */
public class LinkViewHolder extends BaseViewHolder {
    private final ViewGroup container;
    private final ImageView imageView;
    private final VerticalTextView titleView;

    /**
     * Looks up the container, image and title views once, so the layout must contain all three
     * ids.
     */
    public LinkViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.V4);
        imageView = itemView.findViewById(R.id.a5);
        titleView = itemView.findViewById(R.id.b5);
    }

    /**
     * Inflates with attachToRoot false, because the RecyclerView attaches the returned view
     * itself.
     */
    public static LinkViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.d0, parent, false);
        return new LinkViewHolder(root);
    }

    private void onContentClick(MomentDetailParser moment, View v) {
        if (callback != null) callback.onMomentClick(moment);
    }

    /**
     * Returns true even when no callback is set, so the long press is always consumed and no plain
     * click follows it.
     */
    private boolean onContentLongClick(MomentDetailParser moment, View v) {
        if (callback != null) callback.onMomentDelete(moment);
        return true;
    }

    @Override
    public void bind(@NonNull MomentActionManager.Scene scene, @NonNull Fragment fragment, @NonNull Long momentId, @Nullable String initMid,
                     @NonNull MomentDetailParser moment, @NonNull LongSparseArray<AccountBriefParser> accounts, @Nullable CustomLocationParser location, @Nullable MomentForwardParser targetMoment) {
        // A fragment without a context is detached; binding then stops before the base bind, so
        // the views keep whatever a previous bind left.
        if (fragment.getContext() == null) return;
        super.bind(scene, fragment, momentId, initMid, moment, accounts, location, targetMoment);

        LinkParser link = moment.getContent().getLink();
        // Without a link, the card shows a local drawable and string and is disabled with both
        // listeners cleared, so a recycled holder cannot fire the previous moment's actions.
        if (link == null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.w2);
            titleView.setText(ResourceUtils.getString(R.string.s4));
            titleView.setTextColor(ResourceUtils.getColor(fragment.getContext(), R.color.b0));
            container.setOnLongClickListener(null);
            container.setOnClickListener(null);
            container.setEnabled(false);
            return;
        }

        // Re-enables the container, because a holder recycled from a link-less bind arrives
        // disabled.
        container.setEnabled(true);
        container.setClickable(true);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        titleView.setTextColor(ResourceUtils.getColor(fragment.getContext(), R.color.a0));
        // The load is tied to the fragment's lifecycle, and the placeholder stays until the remote
        // image arrives.
        ImageLoader.withFragment(fragment).load(link.getImage()).placeholder(R.drawable.Ng).applyDefaults().into(imageView);
        titleView.setText(link.getTitle());

        // The lambdas capture this bind's moment, so each rebind replaces the listeners and clicks
        // never refer to a stale item.
        container.setOnClickListener((v) ->
                onContentClick(moment, v));
        container.setOnLongClickListener((v) ->
                onContentLongClick(moment, v));
    }
}
