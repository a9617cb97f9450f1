/*
 * Title-bar screen that loads MemberCenterFragment, passing the intent extras on as its arguments.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.MemberCenterFragment;

public class MemberCenterActivity extends BaseTitleBarActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadFragment(MemberCenterFragment.class,
        getIntent().getExtras());
  }
}
