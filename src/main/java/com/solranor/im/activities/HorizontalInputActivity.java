package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.TextInputFragment;

/**
 * The single-line (horizontal) text entry screen: hosts a TextInputFragment with the intent's
 * extras, which sets this activity's result.
 */
public class HorizontalInputActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFragment(TextInputFragment.class, getIntent().getExtras());
    }
}
