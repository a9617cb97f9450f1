package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.VisitListFragment;

/**
 * Hosts the accounts that recently visited the current account's profile.
 */
public class RecentVisitorActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            loadMainFragment(VisitListFragment.class, getIntent().getExtras());
        }
    }
}
