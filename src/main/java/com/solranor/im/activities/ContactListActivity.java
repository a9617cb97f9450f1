/*
 * Lists contacts in a fragment with the title bar hidden. The close action finishes without
 * returning anything to the caller.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.ContactListFragment;

/**
 * 与联系人列表
 *
 */
public class ContactListActivity extends TitlebarActivity {
	private ContactListFragment contactListFragment;
	
	@Override
	public void onClose() {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		hideTitleBar();
		contactListFragment = new ContactListFragment();
		showFragment(contactListFragment);
	}
	
}
