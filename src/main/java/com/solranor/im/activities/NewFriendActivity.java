package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.NewFriendFragment;

/**
 * 添加好友: search an account, or invite from the phone contacts and WeChat.
 */
public class NewFriendActivity extends TitlebarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showFragment(new NewFriendFragment());
	}

	@Override
	public void onClose() {
		finish();
	}
}
