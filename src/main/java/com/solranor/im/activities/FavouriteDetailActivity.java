package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.TextCopyFragment;

/**
 * Hands the intent extras to TextCopyFragment (the favourites list's detail of a saved text, extra
 * "text") as its arguments.
 */
public class FavouriteDetailActivity extends BaseTitleBarActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextCopyFragment fragment = new TextCopyFragment();
    Bundle param = getIntent().getExtras();
    fragment.setArguments(param);
    startFragment(fragment);
  }
}
