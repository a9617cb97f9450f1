package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.VisitListFragment;

/**
 * Hosts the recent visitors of my profile (VisitListFragment), with the launch extras as its arguments.
 */
public class RecentVisitorActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadMainFragment(VisitListFragment.class, getIntent().getExtras());
    }
}
