/*
 * Title-bar screen that loads RegisterBasicFragment with no arguments.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.RegisterBasicFragment;

public class RegisterBasicActivity extends BaseTitleBarActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadFragment(RegisterBasicFragment.class, null);
  }
}
