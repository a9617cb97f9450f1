package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.GroupJoinFragment;

/**
 * Hosts the preview of a group reached by an invite (extras "invitationID" and "response", the found group), with its join button.
 */
public class ScannedGroupActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            loadMainFragment(GroupJoinFragment.class, getIntent().getExtras());
        }
    }
}
