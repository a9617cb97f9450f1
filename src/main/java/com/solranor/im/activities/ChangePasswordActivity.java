/*
 * Title-bar screen that loads ChangePasswordFragment with no arguments.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.ChangePasswordFragment;

public class ChangePasswordActivity extends BaseTitleBarActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadFragment(ChangePasswordFragment.class, null);
  }
}
