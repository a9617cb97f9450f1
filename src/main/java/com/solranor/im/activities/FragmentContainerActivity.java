package com.solranor.im.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Shows the app screen whose class the "FragmentClass" extra names, with the launch extras as its arguments.
 */
public class FragmentContainerActivity extends BaseTitleBarActivity {
    public static final String KEY_FRAGMENT_CLASS = "FragmentClass";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(KEY_FRAGMENT_CLASS);
        if (savedInstanceState != null || name == null) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
        fragment.setArguments(getIntent().getExtras());
        loadFragment(fragment);
    }
}
