/*
 * Hosts the vote detail fragment and gives it this activity's intent extras as arguments.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.VoteDetailFragment;

public class VoteDetailActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFragment(VoteDetailFragment.class, getIntent().getExtras());
    }
}
