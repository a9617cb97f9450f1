package com.solranor.im.helper.screenLockHelper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Derives a near/far handheld state from the accelerometer tilt and reports
 * it, after a short delay, to a {@link ProximityListener}.
 */
public final class ProximitySensorController {

	public static final int STATE_FAR = 1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_NEAR = 2;

	/**
	 * Delays before a new state is applied
	 */
	private static final int DELAY_FAR_MS = 100;
	private static final int DELAY_NEAR_MS = 500;

	private static final int MSG_APPLY_STATE = 1234;

	private static final double ANGLE_THRESHOLD_DEG = 50.0d;

	private ProximityListener listener;
	/**
	 * The state last reported to the listener and the state waiting to be
	 * applied.
	 */
	private int appliedState;
	private int pendingState;

	private SensorManager sensorManager;
	private Sensor proximitySensor;

	SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			computeProximityState(event.values[0], event.values[1],
					event.values[2]);
		}
	};

	Handler handler = new ProximityHandler(this);

	/**
	 * Static and holding only a weak reference, so queued messages do not keep the controller
	 * alive; a collected owner makes messages no-ops.
	 */
	private static class ProximityHandler extends Handler {
		WeakReference<ProximitySensorController> owner;
		ProximityHandler(ProximitySensorController controller) {
			owner = new WeakReference<ProximitySensorController>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			ProximitySensorController pscontroller = owner.get();
			if(pscontroller == null) return;
			switch (msg.what) {
			case MSG_APPLY_STATE:
				// Locks the controller so this copy cannot interleave with scheduleStateChange on
				// another thread.
				synchronized (pscontroller) {
					pscontroller.appliedState = pscontroller.pendingState;
					pscontroller.listener.onStateChanged(pscontroller.appliedState);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A proximity listener notified of handheld position state changes.
	 */
	public interface ProximityListener {
		/**
		 * Callback for proximity state changes
		 * 
		 * @param state
		 *            int one of {@link #STATE_IDLE}, {@link #STATE_FAR},
		 *            {@link #STATE_NEAR}
		 */
		void onStateChanged(int state);
	}

	/**
	 * Initialize the controller
	 * 
	 * @param ctxt
	 *            The context to bind this listener
	 * @param proximityListener
	 *            The listener to be notified in a {@link ProximityListener}
	 */
	public ProximitySensorController(Context ctxt,
			ProximityListener proximityListener) {
		// Save the listener
		listener = proximityListener;

		// Setup the sensor
		sensorManager = (SensorManager) ctxt
				.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is used here; the tilt angle, not a distance reading, drives the
		// near/far state.
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	/**
	 * Invoked when new values come from the sensor. Sets the state as near or
	 * far using the tilt angle as threshold
	 * 
	 * @param x
	 *            The x axe values sent
	 * @param y
	 *            The y axe values sent
	 * @param z
	 *            The z axe values sent
	 */
	private void computeProximityState(double x, double y, double z) {
		/*
		 * Values with a zero component are ignored
		 */
		if (x == 0 || y == 0 || z == 0) {
			return;
		}

		/*
		 * Angle between the z axe and the x/y plane, in degrees
		 */
		double xy_norm_squared = Math.sqrt((x * x) + (y * y));
		// atan2 of the x/y magnitude against z gives the tilt from the z axis in 0..180 degrees;
		// flat and face up (0, 0, 9.8) is 0, upright (0, 9.8, 0.1) is about 89.
		double zy_angle = Math.atan2(xy_norm_squared, z);
		double zy_angle_deg = zy_angle * 180.0 / Math.PI;

		// Above 50 degrees of tilt counts as far, 50 degrees or less as near.
		scheduleStateChange(zy_angle_deg > ANGLE_THRESHOLD_DEG ? STATE_FAR
				: STATE_NEAR);
	}

	private void scheduleStateChange(int state) {
		synchronized (this) {
			// A repeat of the pending state is dropped, so steady readings never push the delay
			// further out.
			if (pendingState != state) {
				// Any change of direction cancels the queued apply, so a state is reported only
				// once it has held for the whole delay.
				handler.removeMessages(MSG_APPLY_STATE);
				if (appliedState != state) {
					pendingState = state;

					Message msg = handler.obtainMessage(MSG_APPLY_STATE);
					// Far is applied after 100 ms and near after 500 ms, so leaving the near state
					// reacts faster than entering it.
					handler.sendMessageDelayed(msg,
							state == STATE_FAR ? DELAY_FAR_MS : DELAY_NEAR_MS);
				} else {
					// Returning to the applied state clears the pending value to idle, so a later
					// change back to the other state schedules again.
					pendingState = 0;
				}
			}
		}
	}

	/**
	 * Enable or disable proximity listener service
	 * 
	 * @param activateListener
	 *            Set to true to activate the listener
	 */
	public void setActive(boolean activateListener) {
		synchronized (this) {
			if (activateListener) {
				// Both states restart at idle on each activation, so the first reading always
				// schedules a report.
				appliedState = STATE_IDLE;
				pendingState = STATE_IDLE;
				sensorManager.registerListener(sensorListener, proximitySensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			} else {
				sensorManager.unregisterListener(sensorListener);
				// Pending messages are dropped on deactivation so no callback arrives after the
				// sensor is unregistered.
				handler.removeMessages(MSG_APPLY_STATE);
			}
		}
	}
}
