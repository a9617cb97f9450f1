/*
 * Hosts the friend recommendation fragment with the title bar hidden and finishes on close. The
 * fragment field is used only during creation.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.FriendRecommendFragment;

/**
 * 好友推荐界面
 *
 */
public class FriendRecommendActivity extends TitlebarActivity {
	
	private FriendRecommendFragment friendRecommendFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitleBar();
		friendRecommendFragment = new FriendRecommendFragment(); 
		showFragment(friendRecommendFragment);
	}
	
	@Override
	public void onClose() {
		finish();
	}
}
