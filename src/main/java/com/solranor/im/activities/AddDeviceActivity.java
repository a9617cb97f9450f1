/*
 * Title-bar screen that loads AddDeviceFragment, passing on the intent extras, such as the mobile
 * and country code sent by LoginActivity.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.AddDeviceFragment;

public class AddDeviceActivity extends BaseTitleBarActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadFragment(AddDeviceFragment.class, getIntent().getExtras());
  }
}
