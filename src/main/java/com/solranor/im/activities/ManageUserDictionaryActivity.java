/*
 * Lists the user dictionary in a fragment, with a clear icon in the title bar. Tapping the icon
 * asks for confirmation. On the positive choice the whole user dictionary is cleared through
 * InputHelper, and the fragment reloads its word list.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.R;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.components.AlertDialogListener;
import com.solranor.im.fragments.ManageUserDictionaryFragment;
import com.solranor.im.helper.InputHelper;

public class ManageUserDictionaryActivity extends TitlebarActivity {
	ManageUserDictionaryFragment userDictionaryFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		userDictionaryFragment = new ManageUserDictionaryFragment();
		showFragment(userDictionaryFragment);
		setRightIcon(R.drawable.icon_clear_location_data);
	}

	@Override
	public void onTitleBarAction() {
		// The dialog can also be dismissed by touching outside it, which leaves the dictionary as
		// it was.
		new AlertDialogBuilder(this)
			.setMessage(getString(R.string.alert_clean_user_dictionary))
			.setPositiveButton(R.string.alert_positive_yes)
			.setNegativeButton(R.string.alert_negative)
			.setCanceledOnTouchOutside(true)
			.setListener(new AlertDialogListener() {
				@Override
				public void onConfirm(int result) {
					// 0 is the positive button
					if (result == 0) {
						// InputHelper gets the activity as its context and clears the entire user
						// dictionary, not only the words currently shown.
						InputHelper.getInstance(ManageUserDictionaryActivity.this).clearUserDictionary();
						// The refresh comes after the clear, so the list stops showing the removed
						// words.
						userDictionaryFragment.refreshWordList();
					}
				}
			})
			.show();
	}

	@Override
	public void onClose() {
		finish();
	}

}
