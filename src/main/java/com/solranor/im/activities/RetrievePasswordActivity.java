/*
 * Title-bar screen that loads RetrievePasswordFragment with no arguments.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.RetrievePasswordFragment;

public class RetrievePasswordActivity extends BaseTitleBarActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadFragment(RetrievePasswordFragment.class, null);
  }
}
