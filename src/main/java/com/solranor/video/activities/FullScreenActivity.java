/*
 * Shows a title-less, full-screen, landscape player screen and broadcasts an intent with action
 * ACTION_EXIT_FULL_SCREEN when it is destroyed other than for a configuration change.
 */
package com.solranor.video.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solranor.video.R;
import com.solranor.video.viewparents.VideoPlayerView;

public class FullScreenActivity extends Activity {
	private VideoPlayerView playerView;
	private Intent exitIntent;
	public static final String ACTION_EXIT_FULL_SCREEN = "ACTION_EXIT_FULL_SCREEN";
	public static final String PLAY_OR_PAUSE = "PLAY_OR_PAUSE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, as it does here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.C);

		LinearLayout layout = findViewById(R.id.G1);
		playerView = findViewById(R.id.c2);
		init();
	}

	private void init(){}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A recreation (the forced landscape) does not leave full screen, so nothing is sent then.
		if (isChangingConfigurations()) {
			return;
		}
		exitIntent.setAction(ACTION_EXIT_FULL_SCREEN);
		sendBroadcast(exitIntent); // 发送退出全屏广播
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A fresh intent is built on each pause; onDestroy, which in the normal lifecycle follows
		// onPause, sets its action and sends it.
		exitIntent = new Intent();
	}

}
