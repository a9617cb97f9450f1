package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.WebLoginFragment;

/**
 * Hosts the web or PC login confirmation (extras "type", "login").
 */
public class ScannedResultActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            loadMainFragment(WebLoginFragment.class, getIntent().getExtras());
        }
    }
}
