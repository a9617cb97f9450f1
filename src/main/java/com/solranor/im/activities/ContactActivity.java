/*
 * Lets the user pick contacts in a ContactFragment configured by the intent extras and returns the
 * picked ids. The title bar action puts them under "selected" with RESULT_OK, and closing returns
 * RESULT_CANCELED. The "mode" extra sets the title bar: 0 and 1 hide it, and any other value shows
 * a submit icon.
 */
package com.solranor.im.activities;

import android.content.Intent;
import android.os.Bundle;

import com.solranor.im.R;
import com.solranor.im.fragments.ContactFragment;

/**
 * 选择联系人
 *
 */
public class ContactActivity extends TitlebarActivity {
	private ContactFragment contactFragment;
	/**
	 * Read from the "mode" extra in onCreate, which calls getInt on getExtras(), so the intent
	 * must carry extras.
	 */
	private int mode;
	
	@Override
	public void onTitleBarAction() {
		Intent result = new Intent();

		// The ids come from the fragment at the moment of the tap, so whatever is selected then is
		// returned.
		result.putExtra("selected", contactFragment.getSelectedIds());
		setResult(RESULT_OK, result);

		finish();
	}
	
	@Override
	public void onClose() {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		contactFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getIntent().getExtras();

		mode = args.getInt("mode");
		if (mode == 0) {
			hideTitleBar();
		} else if (mode == 1) {
			hideTitleBar();
		}else{
			
			setRightIcon(R.drawable.action_submit);
		}

		contactFragment = new ContactFragment();
		contactFragment.setArguments(args);
		showFragment(contactFragment);
		
	}
}
