/*
 * Displays a text message in a VerticalTextView with link detection and turns its gestures into
 * holder callbacks. Span taps go to LinkHandler, double taps and long presses become selection and
 * long-click notifications, and taps on the avatar or the text become numbered actions. bind
 * stores the fragment and the text that these later callbacks read, and updateStatus restyles the
 * bubble for the sender or receiver side.
 */
package com.solranor.im.holders;

import android.text.style.ClickableSpan;
import android.view.View;

import com.solranor.im.R;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.parser.MessageParser;
import com.solranor.im.utils.DensityUtils;
import com.solranor.widgets.VerticalTextView;

public class LinkTextHolder extends BaseMessageHolder implements View.OnClickListener,
        VerticalTextView.LongPressListener, VerticalTextView.DoubleTapListener,
        VerticalTextView.SpanClickListener {

    private VerticalTextView textView;

    private String text;

    private BaseFragment fragment;

    public LinkTextHolder(View v) {
        super(v);

        avatarView = v.findViewById(R.id.Q8);
        textView = v.findViewById(R.id.T5);

        avatarView.setOnClickListener(this);
        textView.setCheckLink(true);
        textView.setLinkFilter(7);
        textView.setLongPressListener(this);
        textView.setOnClickListener(this);
        textView.setDoubleTapListener(this);
        textView.setSpanClickListener(this);

        // The font size is read once here, so a holder keeps the size that was stored when it was
        // created.
        textView.setTextSize(DensityUtils.getTextSize(v.getContext(), PropertyStore.getFontSize()));
    }

    @Override
    public void onSpanClick(VerticalTextView tv, ClickableSpan url, boolean isLongPress) {
        // Span taps are ignored unless a fragment was bound and is still added, so LinkHandler is
        // only called with an attached fragment.
        if (fragment != null && fragment.isAdded()) {
            LinkHandler.handleFragmentSpan(fragment, url, isLongPress);
        }
    }

    @Override
    public void onDoubleTap(VerticalTextView tv) {
        notifySelected(1);
    }

    @Override
    public void onLongPress(VerticalTextView tv, int x, int y) {
        notifyLongClick(1, tv, x, y);
    }

    @Override
    public View getContentView() {
        return (View) textView.getParent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Q8) {
            notifyAction(7, null);
        } else if (v.getId() == R.id.T5) {
            // Passes the text saved by bind, so a tap before any bind sends null.
            notifyAction(1, text);
        }
    }

    @Override
    public void updateStatus(int status, int senderOrReceiver) {
        super.updateStatus(status, senderOrReceiver);
        textView.setBackgroundResource(getBackgroundRes(status, senderOrReceiver));
        // A senderOrReceiver of 0 picks one text colour, and every other value picks the second.
        if (senderOrReceiver == 0) {
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.e));
        } else {
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.a0));
        }
    }

    @Override
    public void bind(BaseFragment context, MessageParser message, boolean first, boolean last) {
        super.bind(context, message, first, last);
        this.fragment = context;
        text = message.getMessageContent();
        textView.setText(text);
    }
}
