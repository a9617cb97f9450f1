package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.AccountPickerFragment;

/**
 * Hosts the media accounts list, to open one or to pick one for a result (AccountPickerFragment), with the launch extras as its arguments.
 */
public class PlatformListActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadMainFragment(AccountPickerFragment.class, getIntent().getExtras());
    }
}
