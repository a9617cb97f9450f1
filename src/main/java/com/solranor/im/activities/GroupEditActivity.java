package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.GroupMemberRemoveFragment;

/**
 * Hosts a group's members (extras "mode" 4 and "groupID"): the creator removes members, anyone invites friends.
 */
public class GroupEditActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            loadMainFragment(GroupMemberRemoveFragment.class, getIntent().getExtras());
        }
    }
}
