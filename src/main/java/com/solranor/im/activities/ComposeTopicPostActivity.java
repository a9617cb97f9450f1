/*
 * Hosts the fragment that composes a picture-and-text post and hands it the launching intent's
 * extras as arguments. The right title-bar icon submits through the fragment, and the left button
 * finishes after the parent's handling. Activity results reaching this activity are passed on to
 * the fragment.
 */
package com.solranor.im.activities;

import android.content.Intent;
import android.os.Bundle;

import com.solranor.im.R;
import com.solranor.im.fragments.ComposeTopicPostFragment;

/**
 * 发布图文帖Activity
 *
 */
public class ComposeTopicPostActivity extends KeyboardActivity {
	private ComposeTopicPostFragment composeTopicPostFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightIcon(R.drawable.action_submit);
 
		composeTopicPostFragment = new ComposeTopicPostFragment();
		// The fragment gets the intent extras as they are, so whatever the caller put in the
		// intent configures the post.
		composeTopicPostFragment.setArguments(getIntent().getExtras());
		showFragment(composeTopicPostFragment);
	}
	
	@Override
	public void onTitlebarLeftClick() {
		super.onTitlebarLeftClick();
		finish();
	}

	@Override
	public void onTitlebarRightClick() {
		composeTopicPostFragment.submit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results delivered to the activity are handed to the fragment, so it can react to screens
		// it asked to open.
		composeTopicPostFragment.onActivityResult(requestCode, resultCode, data);
	}
}
