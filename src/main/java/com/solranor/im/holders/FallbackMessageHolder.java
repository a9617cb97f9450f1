package com.solranor.im.holders;

import android.view.View;

import com.solranor.im.R;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.parser.MessageParser;
import com.solranor.widgets.VerticalTextView;

/**
 * A message of a type that has no bubble of its own: its content is shown as plain text.
 */
public class FallbackMessageHolder extends BaseMessageHolder {

    private final VerticalTextView textView;

    public FallbackMessageHolder(View v) {
        super(v);
        avatarView = v.findViewById(R.id.Q8);
        // the sender's picture opens the sender's profile (action 7), as on every other message row
        avatarView.setOnClickListener(view -> notifyAction(7, null));
        textView = v.findViewById(R.id.s9);
    }

    @Override
    public View getContentView() {
        return textView;
    }

    @Override
    public void bind(BaseFragment fragment, MessageParser message, boolean showName, boolean selectMode) {
        super.bind(fragment, message, showName, selectMode);
        textView.setText(message.getMessageContent());
    }
}
