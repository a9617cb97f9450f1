/*
 * Loads the official account profile with the launch extras only on a first creation; after
 * re-creation the fragment manager restores the fragment instead.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.OfficialProfileFragment;

/**
 * Hosts the profile of an official account (extra "officialID").
 */
public class OfficialInfoActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            loadMainFragment(OfficialProfileFragment.class, getIntent().getExtras());
        }
    }
}
