/*
 * Shows a moment's detail fragment under KeyboardActivity with the title bar hidden. The launching
 * intent's extras are passed to the fragment as its arguments.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.MomentDetailFragment;

/**
 * 时空广场详情
 *
 */
public class MomentDetailActivity extends KeyboardActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MomentDetailFragment momentDetailFragment = new MomentDetailFragment();
		momentDetailFragment.setArguments(getIntent().getExtras());
		showFragment(momentDetailFragment);
		hideTitleBar();
	}
		
}
