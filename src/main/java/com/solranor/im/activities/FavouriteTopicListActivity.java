/*
 * Displays the favourite topics fragment without a title bar. Closing finishes, and the title bar
 * action is overridden to do nothing.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.FavouriteTopicListFragment;

public class FavouriteTopicListActivity extends TitlebarActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitleBar();
		showFragment(new FavouriteTopicListFragment());
	}
	
	@Override
	public void onClose() {
		finish();
	}
	
	@Override
	public void onTitleBarAction() {
		
	}
}
