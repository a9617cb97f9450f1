/*
 * Hosts the notification alert settings fragment with the title bar hidden. On close it has the
 * fragment save its settings before the activity finishes.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.AlertSettingFragment;

/**
 * 通知栏通知设置界面
 *
 */
public class AlertSettingActivity extends TitlebarActivity {
	private AlertSettingFragment alertSettingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitleBar();
		alertSettingFragment = new AlertSettingFragment();
		showFragment(alertSettingFragment);
	}
	
	@Override
	public void onClose() {
		// Saving before finish() stores what the user changed here whenever they leave through
		// onClose.
		alertSettingFragment.saveSettings();
		finish();
	}
}
