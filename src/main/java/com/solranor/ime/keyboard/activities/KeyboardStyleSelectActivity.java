package com.solranor.ime.keyboard.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.solranor.ime.R;
import com.solranor.ime.keyboard.fragments.KeyStyleFragment;

/**
 * Hosts a single KeyStyleFragment; this activity sets no content view of its own.
 */
public class KeyboardStyleSelectActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KeyStyleFragment keyStyleFragment = new KeyStyleFragment();
        FragmentTransaction ft = getSupportFragmentManager().u();
        ft.C(R.id.k, keyStyleFragment);
        ft.q();
    }

}
