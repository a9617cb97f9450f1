/*
 * Opens the chat screen from the launch extras, which the two getters read back, giving -1 for one
 * that is missing.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.ChatFragment;

/**
 * Hosts one chat: ChatFragment gets the extras "sessionType" (0 official, 1 account, 2 group) and
 * "sessionValue".
 */
public class ChatActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After re-creation the fragment manager restores the fragment, so the load happens only
        // on a first creation.
        if (savedInstanceState == null) {
            loadMainFragment(ChatFragment.class, getIntent().getExtras());
        }
    }

    public short getSessionType() {
        return getIntent().getShortExtra("sessionType", (short) -1);
    }

    public long getSessionValue() {
        return getIntent().getLongExtra("sessionValue", -1);
    }
}
