package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.MomentComposeFragment;

/**
 * Hosts the vote composer (extras "list_type", and "groupID" for a vote in a group).
 */
public class ComposeVoteActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            loadMainFragment(MomentComposeFragment.class, getIntent().getExtras());
        }
    }
}
