/*
 * Controls a proximity-screen-off wake lock from tilt states. A ProximitySensorController reports
 * each delayed state change to onStateChanged, which records it and calls refreshWakeLock.
 * refreshWakeLock asks the ScreenLockCondition whether locking is allowed, then acquires or
 * releases the lock. When that wake lock level is unavailable, the raw proximity sensor is kept
 * instead. startProximity and stopProximity are synchronized and guarded by flags, so repeated
 * calls do nothing.
 */
package com.solranor.im.helper.screenLockHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.solranor.im.utils.Logger;

import java.lang.reflect.Method;

public class ScreenLockController implements SensorEventListener, ProximitySensorController.ProximityListener {

	private static final float PROXIMITY_THRESHOLD = 5.0f;
	private PowerManager.WakeLock wakeLock;
	private ScreenLockCondition canLockNow;

	private PowerManager powerManager;
	
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	

	private boolean sensorRegistered = false;
	private boolean waitingForSensorEvent = true;
	
	private ProximitySensorController proxController;
	private boolean proximityListenerRegistered = false;
	
	private int proximityState;

	private int releaseFlags = 1;
	
	private static Method releaseWakeLockMethod = null;
	private boolean wakeLockHeld = false;

	@SuppressLint("InvalidWakeLockTag")
	public ScreenLockController(final Context ctxt, ScreenLockCondition condition){
		// Store the callback
		canLockNow = condition;
		
		// Get sensor and power managers
		sensorManager = ((SensorManager) ctxt.getSystemService(Context.SENSOR_SERVICE));
		powerManager = ((PowerManager) ctxt.getSystemService(Context.POWER_SERVICE));
		
		proxController = new ProximitySensorController(ctxt, this);

		// First try to manage directly native screen lock feature
		if (powerManager != null) {
			try {
				// The level constant and isWakeLockLevelSupported are looked up by reflection. Any
				// failure is logged and leaves wakeLock null, which selects the proximity-sensor
				// path below.
				Integer proximityScreenOffWakeLock = (Integer) PowerManager.class
						.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").get(null);
				int PROXIMITY_SCREEN_OFF_WAKE_LOCK = proximityScreenOffWakeLock;
				Method m = powerManager.getClass().getDeclaredMethod(
						"isWakeLockLevelSupported", int.class);
				if ((Boolean) m.invoke(powerManager,
						proximityScreenOffWakeLock)) {
					wakeLock = powerManager.newWakeLock(
							PROXIMITY_SCREEN_OFF_WAKE_LOCK,
							"com.csipsimple.CallProximity");
					wakeLock.setReferenceCounted(false);
				}
			} catch (Exception e) {
				Logger.getInstance().error(e.getMessage(), e);
			}

			// Static cache shared by all instances and filled once. If no wake lock was created,
			// the lookup throws and the field stays null, so releaseWakeLock uses plain release().
			if (releaseWakeLockMethod == null) {
				try {
					releaseWakeLockMethod = wakeLock.getClass()
							.getDeclaredMethod("release", int.class);
				} catch (Exception ignored) {
					/*
					 * Do nothing here
					 */
				}
			}
		}

		// Otherwise fall back to the proximity sensor
		if (wakeLock == null) {
			// proximitySensor is set only when there is no wake lock, so startProximity registers
			// the raw sensor listener only on that path.
			proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		}
	}
	
	// Proximity service implementation
	@Override
	public void onStateChanged(int newState) {
		proximityState = newState;
		refreshWakeLock();
	}

	public synchronized void acquireWakeLock() {
		// wakeLockHeld turns repeat calls into no-ops. Because the lock is not reference counted,
		// one release then undoes it.
		if (wakeLock != null && !wakeLockHeld) {
			wakeLock.acquire();
			wakeLockHeld = true;
		}
	}

	public synchronized void releaseWakeLock(int flags) {
		if (wakeLock != null && wakeLockHeld) {
			// Prefer release(int flags) when it is available
			if (releaseWakeLockMethod != null) {
				try {
					// release(int) receives the given flags. If the invocation fails, plain
					// release() is used instead.
					releaseWakeLockMethod.invoke(wakeLock, flags);
				} catch (Exception ignored) {
					wakeLock.release();
				}
			} else {
				wakeLock.release();
			}
			wakeLockHeld = false;
		}
	}
	

	public synchronized void startProximity(){
		if (proximitySensor != null && !sensorRegistered) {
			// Reset so that the first event after registration can be told apart.
			waitingForSensorEvent = true;
			sensorManager.registerListener((SensorEventListener) this, proximitySensor,
					SensorManager.SENSOR_DELAY_NORMAL);
			sensorRegistered = true;
		}

		if (!proximityListenerRegistered) {
			proxController.setActive(true);
			proximityListenerRegistered = true;
		}

	}
	
	public synchronized void stopProximity(){
		if (proximitySensor != null && sensorRegistered) {
			sensorRegistered = false;
			sensorManager.unregisterListener((SensorEventListener) this);
		}
		
		if(proximityListenerRegistered){
			proxController.setActive(false);
			proximityListenerRegistered = false;
		}

	}
	
	public synchronized void refreshWakeLock() {
		// Example: state NEAR makes inCall true, so the lock is released with releaseFlags (1).
		// FAR or IDLE with canLock true acquires it. A null condition never allows locking, and
		// the condition is asked again on every refresh.
		boolean inCall = (proximityState == ProximitySensorController.STATE_NEAR);
		boolean canLock = (canLockNow != null) ? canLockNow.canLockScreen()
				: false;

		if (canLock && !inCall) {
			acquireWakeLock();
		} else {
			releaseWakeLock(inCall ? releaseFlags : 0);
		}
	}

	// Sensor listener implementation
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Ignored this event
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only clears waitingForSensorEvent; the readings themselves never change the wake lock.
		if (waitingForSensorEvent) {
			waitingForSensorEvent = false;
		}
	}

	/* Interface to implement by delegate */
	public interface ScreenLockCondition {
		boolean canLockScreen();
	}
}
