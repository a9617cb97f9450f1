/*
 * Hosts a RecordFragment in an immersive full-screen window and passes it a maximum record time
 * taken from the VIDEO_RECORD_MAX_TIME extra, or 15000 by default. Custom enter and exit
 * animations frame the screen. Key presses go first to the visible fragment when it implements
 * KeyAwareFragment.
 */
package com.solranor.video.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solranor.video.R;

import java.util.List;

public class RecordActivity extends AppCompatActivity {

	public static final String IMAGE_LOCAL_PATH = "IMAGE_LOCAL_PATH";
	public static final String VIDEO_LOCAL_PATH = "VIDEO_LOCAL_PATH";
	public static final String VIDEO_RECORD_MAX_TIME = "VIDEO_RECORD_MAX_TIME";
	public static final String IMAGE_WIDTH = "IMAGE_WIDTH";
	public static final String IMAGE_HEIGHT = "IMAGE_HEIGHT";
	public static final String VIDEO_SIZE = "VIDEO_SIZE";
	public static final String VIDEO_TIME = "VIDEO_TIME";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.m, R.anim.n);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.GONE);
		// This call replaces the value set on the line above, leaving sticky immersive mode with
		// the navigation and status bars hidden.
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		setContentView(R.layout.D);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		RecordFragment fragment = new RecordFragment();
		int maxTime = 15000;
		// 15000 stays when there is no intent or no extra; the getIntExtra default is used only if
		// the extra holds a non-int value.
		if (getIntent() != null && getIntent().hasExtra(VIDEO_RECORD_MAX_TIME)) {
			maxTime = getIntent().getIntExtra(VIDEO_RECORD_MAX_TIME, 15000);
		}
		fragment.setMaxRecordTime(maxTime);
		ft.add(R.id.c1, fragment);
		ft.commit();
	}

	@Override
	public void finish() {
		super.finish();
		// Calling overridePendingTransition right after super.finish applies the exit animation to
		// this close.
		overridePendingTransition(R.anim.o, R.anim.p);
	}

	/**
	 * 获取activity中正在展示的fragment
	 */
	private Fragment getVisibleFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		// Returns the first non-null visible fragment in the manager's list, or null when none is
		// visible.
		for (Fragment fragment : fragments) {
			if (fragment != null && fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}

	/**
	 * 先交给正在展示的fragment处理按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment fragment = getVisibleFragment();
		// The key counts as handled only when the fragment returns true; otherwise the activity's
		// default handling runs.
		if (fragment instanceof KeyAwareFragment && ((KeyAwareFragment) fragment).handleKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
