package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.FavouriteFragment;

/**
 * Hosts the favourites (FavouriteFragment), with the launch extras as its arguments.
 */
public class FavouriteActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadMainFragment(FavouriteFragment.class, getIntent().getExtras());
    }
}
