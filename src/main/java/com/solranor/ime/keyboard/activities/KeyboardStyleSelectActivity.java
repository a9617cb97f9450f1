/*
 * Opens the key style screen by putting a new KeyStyleFragment into the shared container layout.
 */
package com.solranor.ime.keyboard.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.solranor.ime.R;
import com.solranor.ime.keyboard.fragments.KeyStyleFragment;

/**
 * Hosts a single KeyStyleFragment in a plain container.
 */
public class KeyboardStyleSelectActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ime_fragment_container);

        KeyStyleFragment keyStyleFragment = new KeyStyleFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace also swaps out any fragment restored after recreation, so one style fragment is
        // shown.
        ft.replace(R.id.k, keyStyleFragment);
        ft.commit();
    }

}
