/*
 * Shows the account settings screen as the activity's main fragment, with the launching intent's
 * extras as its arguments.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.ContactSettingsFragment;

/**
 * Hosts the settings of one account (extra "accountID").
 */
public class AccountSettingActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the restored fragment stays in place.
        if (savedInstanceState == null) {
            loadMainFragment(ContactSettingsFragment.class, getIntent().getExtras());
        }
    }
}
