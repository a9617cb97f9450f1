/*
 * Shows a web-link card from a post block's JSON "cover", "title" and "summary" keys, and falls
 * back to placeholder texts when the title or summary is missing. bindItem pulls out the values,
 * and bindTexts loads the cover and gives each text either the placeholder or the normal colour.
 * Taps on the cover, title or summary reach the listener as 1, 2 or 3.
 */
package com.solranor.im.holders;

import android.view.View;
import android.widget.ImageView;

import com.solranor.im.R;
import com.solranor.im.adapters.ContentAdapter;
import com.solranor.im.helper.PostBlockStyle;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.parser.PostBlockParser;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页链接卡片
 */
public class LinkCardHolder extends BaseItemHolder{

    private ImageView coverView;
    private VerticalTextView titleView, summaryView;
    private String defaultTitle;
    private String defaultSummary;
    private ContentAdapter.OnRemoveListener listener;

    public LinkCardHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.r7);
        titleView = itemView.findViewById(R.id.E7);
        summaryView = itemView.findViewById(R.id.y7);

        coverView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        summaryView.setOnClickListener(this);

        // The placeholders end in newlines, one for the title and two for the summary. bindTexts
        // recognises them by exact equality, so the suffix is part of that match.
        defaultTitle = itemView.getContext().getString(R.string.e8) + "\n";
        defaultSummary = itemView.getContext().getString(R.string.d8) + "\n\n";
    }

    /**
     * Empty override, so the base class's background handling is not run for this card.
     */
    @Override
    public void applyBackground(PostBlockParser.DisplayMode displayMode) {
    }

    @Override
    protected void resetState() {

    }

    @Override
    public void bindItem(PostBlockParser item) {
        super.bindItem(item);
        JSONObject json = item.toJson();
        // With no JSON both placeholders are shown. A JSONException instead leaves the views as
        // they were, because bindTexts is never reached.
        if (json != null) {
            try {
                bindTexts(
                        json.has("cover") ? json.getString("cover") : null,
                        json.has("title") ? json.getString("title") : defaultTitle,
                        json.has("summary") ? json.getString("summary") : defaultSummary);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            bindTexts(null, defaultTitle, defaultSummary);
        }
    }

    @Override
    protected void bindPayload(PostBlockStyle style) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any other view id leaves pos at 0, and 0 is still passed to the listener.
        int pos = 0;
        if (v.getId() == R.id.r7) {
            pos = 1;
        } else if (v.getId() == R.id.E7) {
            pos = 2;
        } else if (v.getId() == R.id.y7) {
            pos = 3;
        }
        if (listener != null) {
            listener.onItemRemoved(pos);
        }
    }

    public void setListener(ContentAdapter.OnRemoveListener listener) {
        this.listener = listener;
    }

    /**
     * title and summary must be non-null because equals is called on them; cover may be null and
     * goes to the loader as is.
     */
    public void bindTexts(String cover, String title, String summary) {
        ImageLoader.newBuilder()
                .load2(cover)
                .enableCdn()
                .loadIntoViewScaled(coverView, coverView);
        // A title equal to the placeholder string is shown in the placeholder colour b0 and
        // anything else in a0; the summary follows the same rule.
        if (title.equals(defaultTitle)) {
            titleView.setTextColor(ResourceUtils.getColor(itemView.getContext(), R.color.b0));
        } else {
            titleView.setTextColor(ResourceUtils.getColor(itemView.getContext(), R.color.a0));
        }
        if (summary.equals(defaultSummary)) {
            summaryView.setTextColor(ResourceUtils.getColor(itemView.getContext(), R.color.b0));
        } else {
            summaryView.setTextColor(ResourceUtils.getColor(itemView.getContext(), R.color.a0));
        }
        titleView.setText(title);
        // Colours are set before the text, both from the same comparison.
        summaryView.setText(summary);
    }
}
