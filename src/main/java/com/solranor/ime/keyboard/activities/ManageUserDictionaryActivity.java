/*
 * Opens user dictionary management by putting a new ManageFragment into the shared container
 * layout.
 */
package com.solranor.ime.keyboard.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.solranor.ime.R;
import com.solranor.ime.keyboard.fragments.ManageFragment;

/**
 * Hosts a single ManageFragment, kept in a field, in a plain container.
 */
public class ManageUserDictionaryActivity extends FragmentActivity {

    /**
     * Holds the fragment created in the latest onCreate.
     */
    ManageFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ime_fragment_container);

        fragment = new ManageFragment();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.k, fragment);
        ft.commit();
    }



}
