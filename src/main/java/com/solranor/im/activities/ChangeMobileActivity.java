/*
 * Displays the change-mobile fragment under a title bar showing the current user's mobile number.
 * The title bar action asks the fragment to submit the change, and closing just finishes.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.ChangeMobileFragment;
import com.solranor.im.helper.AccountManager;

/**
 * 更换绑定手机号码界面
 *
 */
public class ChangeMobileActivity extends TitlebarActivity {
	private ChangeMobileFragment changeMobileFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changeMobileFragment = new ChangeMobileFragment();
		showFragment(changeMobileFragment);
		// The title text is read from the current user held by the AccountManager instance, so
		// that user must exist when this screen opens.
		setTitleText(AccountManager.getInstance().getCurrentUser().getMobile());
	}

	@Override
	public void onTitleBarAction() {
		changeMobileFragment.submitMobileChange();
	}
	
	@Override
	public void onClose() {
		finish();
	}
}
