package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.GroupInfoFragment;

/**
 * Hosts the settings of a group chat (extra "groupID"); the result says whether its history was cleared.
 */
public class GroupSettingActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            loadMainFragment(GroupInfoFragment.class, getIntent().getExtras());
        }
    }
}
