/*
 * Keeps the screen bright during an incoming call and drives a ScreenLockController, with itself
 * as that controller's ScreenLockCondition. startScreenLock starts proximity tracking.
 * releaseScreenLock drops the bright wake lock if it is held, then stops the controller's tracking
 * and its wake lock.
 */
package com.solranor.im.helper.screenLockHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

public class IncomingCallScreenLock implements ScreenLockController.ScreenLockCondition {

	private PowerManager.WakeLock wakeLock;
	private Boolean active = true;
	private ScreenLockController screenLockController;

	@SuppressLint("InvalidWakeLockTag")
	public IncomingCallScreenLock(Context ctxt) {
		PowerManager powerManager = ((PowerManager) ctxt.getSystemService(Context.POWER_SERVICE));

		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
		// ON_AFTER_RELEASE keeps it lit briefly after release.
		int WAKE_LOCK_LEVEL = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE
				| PowerManager.ACQUIRE_CAUSES_WAKEUP;

		if (powerManager != null) {
			wakeLock = powerManager.newWakeLock(WAKE_LOCK_LEVEL,
					"com.csipsimple.onIncomingCall");
			// Not reference counted, so a single release undoes any number of acquires.
			wakeLock.setReferenceCounted(false);
			screenLockController = new ScreenLockController(ctxt, this);
		}
	}


	@Override
	public boolean canLockScreen() {
		/*
		 * toggle the flag; locking is always allowed
		 */
		active = !active;
		return true;
	}


	public void releaseScreenLock(){
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		screenLockController.stopProximity();
		// Flags 0 releases without any release flag.
		screenLockController.releaseWakeLock(0);
	}

	public void startScreenLock(){
		/*
		 * start listening to proximity sensor events
		 */
		screenLockController.startProximity();
	}
}
