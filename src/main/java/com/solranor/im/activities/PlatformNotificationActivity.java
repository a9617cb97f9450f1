/*
 * Title-bar screen that starts PlatformNotificationFragment by class, with no arguments.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.PlatformNotificationFragment;

public class PlatformNotificationActivity extends BaseTitleBarActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    startFragment(PlatformNotificationFragment.class, null);
  }
}
