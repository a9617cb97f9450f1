/*
 * Hosts the keyboard layout selection fragment with the title bar hidden. The close action
 * finishes the activity.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.KeyboardLayoutSelectFragment;

/**
 * 选择键盘
 *
 */
public class KeyboardLayoutSelectActivity extends TitlebarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showFragment(new KeyboardLayoutSelectFragment());
		hideTitleBar();
	}
	
	@Override
	public void onClose() {
		finish();
	}
}
