package com.solranor.ime.keyboard.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.solranor.ime.R;
import com.solranor.ime.keyboard.fragments.ManageFragment;

/**
 * Hosts a single ManageFragment, kept in a field; no content view is set here.
 */
public class ManageUserDictionaryActivity extends FragmentActivity {

    ManageFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragment = new ManageFragment();

        FragmentTransaction ft = getSupportFragmentManager().u();
        ft.C(R.id.k, fragment);
        ft.q();
    }



}
