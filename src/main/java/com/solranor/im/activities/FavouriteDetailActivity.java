package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.FavouriteDetailFragment;

/**
 * Hands the intent extras to FavouriteDetailFragment as its arguments.
 */
public class FavouriteDetailActivity extends BaseTitleBarActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FavouriteDetailFragment fragment = new FavouriteDetailFragment();
    Bundle param = getIntent().getExtras();
    fragment.setArguments(param);
    startFragment(fragment);
  }
}
