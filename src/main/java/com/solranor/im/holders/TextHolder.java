/*
 * Binds a plain text line with clickable spans; a message whose sender id is -2 carries a number
 * in its content, which TimeFormatter shows as relative time. Span taps reach LinkHandler only
 * while the bound fragment is added.
 */
package com.solranor.im.holders;

import android.text.style.ClickableSpan;
import android.view.View;

import com.solranor.im.R;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.parser.MessageParser;
import com.solranor.widgets.VerticalTextView;

public class TextHolder extends BaseMessageHolder implements
        VerticalTextView.SpanClickListener {

    private VerticalTextView textView;

    private BaseFragment fragment;

    public TextHolder(View v) {
        super(v);
        textView = v.findViewById(R.id.s9);
    }

    @Override
    public void onSpanClick(VerticalTextView tv, ClickableSpan url, boolean isLongPress) {
        if (fragment != null && fragment.isAdded()) {
            LinkHandler.handleFragmentSpan(fragment, url, isLongPress);
        }
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void bind(BaseFragment context, MessageParser message, boolean first, boolean last) {
        super.bind(context, message, first, last);
        this.fragment = context;
        if (message.getSenderId() == -2L) {
            // The content must parse as a long here, or Long.parseLong throws
            // NumberFormatException.
            textView.setText(TimeFormatter.formatRelative(Long.parseLong(message.getMessageContent())));
        } else {
            textView.setText(message.getMessageContent());
        }
        // The span listener is set again on every bind, after the text.
        textView.setSpanClickListener(this);
    }
}
