/*
 * Title-bar screen that loads PersonalMomentHeaderSelectFragment with no arguments.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.PersonalMomentHeaderSelectFragment;

public class PersonalMomentHeaderSelectActivity extends BaseTitleBarActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadFragment(PersonalMomentHeaderSelectFragment.class, null);
  }
}
