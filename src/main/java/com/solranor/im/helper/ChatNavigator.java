package com.solranor.im.helper;

import android.app.Activity;

import com.solranor.im.activities.ForwardActivity;
import com.solranor.im.parser.TextParser;

/**
 * The older timeline's way to a chat (MomentFragment's copy menu): forwards a text through ForwardActivity, where
 * the user picks the chat.
 */
public class ChatNavigator {
    private final Activity activity;

    private ChatNavigator(Activity activity) {
        this.activity = activity;
    }

    public static ChatNavigator with(Activity activity) {
        return new ChatNavigator(activity);
    }

    public void forward(String text) {
        ForwardActivity.forward(activity, new TextParser(text));
    }
}
