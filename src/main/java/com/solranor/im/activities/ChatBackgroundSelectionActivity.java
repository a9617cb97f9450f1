package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.ChatBackgroundFragment;

/**
 * Hosts the chat background picker of one chat (extras "st" session type, "sv" session value).
 */
public class ChatBackgroundSelectionActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            loadMainFragment(ChatBackgroundFragment.class, getIntent().getExtras());
        }
    }
}
