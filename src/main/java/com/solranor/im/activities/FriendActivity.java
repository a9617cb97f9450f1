/*
 * Loads the friend list with the launch extras only on a first creation, since a re-created
 * activity gets its fragment restored.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.FriendListFragment;

/**
 * Hosts the friend list.
 */
public class FriendActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            loadMainFragment(FriendListFragment.class, getIntent().getExtras());
        }
    }
}
