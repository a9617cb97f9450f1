/*
 * Title-bar screen that loads RegisterPhoneFragment, passing the intent extras on as its
 * arguments.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.RegisterPhoneFragment;

public class RegisterPhoneActivity extends BaseTitleBarActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadFragment(RegisterPhoneFragment.class, getIntent().getExtras());
  }
}
