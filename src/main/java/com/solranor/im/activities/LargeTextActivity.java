package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.TextCopyFragment;

/**
 * Shows a message text full screen, with copy (extra "text").
 */
public class LargeTextActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            loadMainFragment(TextCopyFragment.class, getIntent().getExtras());
        }
    }
}
