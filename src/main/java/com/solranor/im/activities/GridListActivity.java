/*
 * Displays one of several list fragments picked by the intent's "mode" extra: 1 black list, 2
 * moment ignore list, 3 moment ban list, 4 group member list. Every list gets an add icon whose
 * tap opens the fragment's picker. Only RESULT_OK activity results are forwarded, so a cancelled
 * pick never reaches the fragment.
 */
package com.solranor.im.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.solranor.im.R;
import com.solranor.im.fragments.BaseMemberListFragment;
import com.solranor.im.fragments.BlackListFragment;
import com.solranor.im.fragments.GroupEditFragment;
import com.solranor.im.fragments.GroupMemberFragment;
import com.solranor.im.fragments.MomentBanListFragment;
import com.solranor.im.fragments.MomentIgnoreListFragment;

public class GridListActivity extends TitlebarActivity {
	/**
	 * Typed as Fragment because the mode chooses among different list classes, and
	 * onTitleBarAction casts it to reach the picker.
	 */
	private Fragment listFragment;

	/**
	 * A GroupEditFragment opens its own contact picker, and every other fragment here must be a
	 * BaseMemberListFragment for the cast to succeed.
	 */
	@Override
	public void onTitleBarAction() {
		// the moment ban and ignore lists are member lists (BaseMemberListFragment), which pick by openSelector
		if (listFragment instanceof GroupEditFragment) {
			((GroupEditFragment) listFragment).openContactPicker();
		} else {
			((BaseMemberListFragment) listFragment).openSelector();
		}
	}

	@Override
	public void onClose() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results return here before the fragment sees them.
		if (resultCode != RESULT_OK) {
			return;
		}

		listFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getIntent().getExtras();

		int mode = args.getInt("mode");
		// The numbers don't follow the order of the checks: 3 picks the ban list and 2 the ignore
		// list.
		if (mode == 1) {
			listFragment = new BlackListFragment();
		} else if (mode == 3) {
			listFragment = new MomentBanListFragment();
		} else if (mode == 2) {
			listFragment = new MomentIgnoreListFragment();
		} else if (mode == 4) {
			listFragment = new GroupMemberFragment();
		}

		listFragment.setArguments(args);

		// The add icon is set for every mode, so each list needs a working picker.
		setRightIcon(R.drawable.action_add);
		showFragment(listFragment);
	}

}
