/*
 * Shows a message whose JSON content carries a replacementText and, optionally, an originalText.
 * For a message younger than 300000 ms at bind time, a tagged link built from string i6 is
 * appended and originalText is kept. Clicking a span whose t extra is 100 then hands originalText
 * to the payload callback. Every span click made while the fragment is added also goes to
 * LinkHandler.
 */
package com.solranor.im.holders;

import android.text.style.ClickableSpan;
import android.view.View;

import com.solranor.im.R;
import com.solranor.im.adapters.MessageAdapter;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.parser.MessageParser;
import com.solranor.text.DataClickableSpan;
import com.solranor.widgets.VerticalTextView;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplacementTextHolder extends BaseMessageHolder implements VerticalTextView.SpanClickListener {
    private VerticalTextView textView;
    private String originalText;
    private BaseFragment fragment;
    private MessageAdapter.PayloadCallback listener;

    public ReplacementTextHolder(View itemView, MessageAdapter.PayloadCallback listener) {
        super(itemView);
        textView = itemView.findViewById(R.id.s9);
        this.listener = listener;
    }

    @Override
    public void onSpanClick(VerticalTextView widget, ClickableSpan span, boolean isLongClick) {
        // Clicks are ignored when the fragment is null or not added.
        if (fragment != null && fragment.isAdded()) {
            if (span instanceof DataClickableSpan) {
                DataClickableSpan dataClickableSpan = (DataClickableSpan) span;
                // Each DataClickableSpan must carry a t extra that parses as an int.
                // requireNonNull throws on a missing extra, and parseInt throws on a non-numeric
                // one.
                int t = Integer.parseInt(Objects.requireNonNull(dataClickableSpan.getExtras().get("t")).toString());
                if (t == 100) {
                    if (listener != null) {
                        listener.onPayload(originalText);
                    }
                }
            }
            // This also runs for the t=100 span, after the payload callback.
            LinkHandler.handleFragmentSpan(fragment, span, isLongClick);
        }
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void bind(BaseFragment fragment, MessageParser data, boolean isSNS, boolean isGroup) {
        super.bind(fragment, data, isSNS, isGroup);
        this.fragment = fragment;
        try {
            JSONObject contentJson = new JSONObject(data.getMessageContent());
            String replacementText = contentJson.getString("replacementText");
            textView.setText(replacementText);
            if (contentJson.has("originalText")) {
                // Age comes from the device clock at bind time. A message 2 minutes old gives
                // 120000 and shows the link; one 6 minutes old gives 360000 and shows only
                // replacementText. An appended link stays until the next bind.
                long diff = System.currentTimeMillis() - data.getMessageTime();
                if (diff < 300_000) { // 5 min
                    originalText = contentJson.getString("originalText");
                    textView.setText(replacementText + " <l t=100>" + textView.getContext().getString(R.string.i6) + "</l>");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        textView.setSpanClickListener(this);
    }
}
