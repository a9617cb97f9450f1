/*
 * Shows the fragment listing mobile-related users with the title bar hidden. The close action
 * finishes the activity.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.MobileRelevantFragment;

/**
 * 手机相关用户页
 *
 */
public class MobileReleventActivity extends TitlebarActivity {
	private MobileRelevantFragment mobileRelevantFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitleBar();
		mobileRelevantFragment = new MobileRelevantFragment();
		showFragment(mobileRelevantFragment);
	}
	
	@Override
	public void onClose() {
		finish();
	}
}
