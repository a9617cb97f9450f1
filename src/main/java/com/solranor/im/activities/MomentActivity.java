/*
 * Shows the moment feed fragment with a camera icon in the title bar. Tapping the icon starts
 * ComposeMomentActivity for a result with request code 1. Every result delivered to the activity
 * is passed on to the fragment.
 */
package com.solranor.im.activities;

import android.content.Intent;
import android.os.Bundle;

import com.solranor.im.R;
import com.solranor.im.fragments.MomentFragment;

/**
 * 时空广场Activity
 *
 */
public class MomentActivity extends KeyboardActivity {
	private MomentFragment momentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightIcon(R.drawable.action_camera);
		momentFragment = new MomentFragment();
		showFragment(momentFragment);
	}

	@Override
	public void onTitlebarRightClick() {
		Intent intent = new Intent();
		intent.setClass(this, ComposeMomentActivity.class);
		// Request code 1 lets the fragment tell this result apart when it is forwarded in
		// onActivityResult.
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		momentFragment.onActivityResult(requestCode, resultCode, data);
	}
}
