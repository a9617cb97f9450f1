/*
 * Displays the keyboard settings fragment without a title bar. On close it has the fragment update
 * the keep-user-dictionary setting, then finishes.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.KeyboardSettingFragment;

/**
 * 键盘设置Activity
 *
 */
public class KeyboardSettingActivity extends TitlebarActivity {
	KeyboardSettingFragment keyboardSettingFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyboardSettingFragment = new KeyboardSettingFragment();
		showFragment(keyboardSettingFragment);
		
		hideTitleBar();
	}
	
	@Override
	public void onClose() {
		// Only the close path writes this setting, so it is updated when the screen is left
		// through onClose.
		keyboardSettingFragment.updateKeepUserDictionary();
		finish();
	}
}
