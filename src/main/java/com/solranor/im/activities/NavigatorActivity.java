package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.WebsitesFragment;

/**
 * Hosts the websites navigator (WebsitesFragment), with the launch extras as its arguments.
 */
public class NavigatorActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadMainFragment(WebsitesFragment.class, getIntent().getExtras());
    }
}
