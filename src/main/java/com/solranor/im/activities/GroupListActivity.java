package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.GroupSelectFragment;

/**
 * Hosts the joined groups; the extra "select" makes a tap return the group id as the result ("selected").
 */
public class GroupListActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            loadMainFragment(GroupSelectFragment.class, getIntent().getExtras());
        }
    }
}
