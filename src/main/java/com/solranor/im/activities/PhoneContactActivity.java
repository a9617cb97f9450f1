package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.ContactsFragment;

/**
 * Hosts the phone contacts: the address book with an invite or add-friend prompt for each entry.
 */
public class PhoneContactActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            loadMainFragment(ContactsFragment.class, getIntent().getExtras());
        }
    }
}
