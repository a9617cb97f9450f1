/*
 * Turns the speakerphone off. While routing is enabled, it sets in-communication audio mode when
 * the proximity sensor reads near and normal mode otherwise. enableProximityRouting registers one
 * listener, and disableProximityRouting removes it and restores normal mode.
 */
package com.solranor.im.helper.screenLockHelper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

/**
 * Switches the audio mode depending on the proximity sensor.
 */
public class SpeakerProximityHelper {

	private static final float PROXIMITY_THRESHOLD = 5.0f;

	private AudioManager audioManager;
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	private SensorEventListener proximityListener;

	public SpeakerProximityHelper(Context ctxt){
		// Turn the speakerphone off
		audioManager = ((AudioManager) ctxt.getSystemService(Context.AUDIO_SERVICE));
		if(audioManager!=null) {
			audioManager.setSpeakerphoneOn(false);

			sensorManager = ((SensorManager) ctxt.getSystemService(Context.SENSOR_SERVICE));
			if(sensorManager!=null)
				proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		}
	}
	
	public void enableProximityRouting(){
		// Already routing (the next clip of a queue): the listener registered then stays the one.
		if(proximityListener != null)
			return;
		proximityListener = new SensorEventListener() {
			
			@Override
			public void onSensorChanged(SensorEvent event) {
				// near or far
				float distance = event.values[0];
				// Near means a reading of at least 0, below 5 and below the sensor's maximum
				// range. For example, 0 on a sensor with range 5 gives in-communication, while 5
				// gives normal.
				if (distance >= 0.0 && distance < PROXIMITY_THRESHOLD && distance < event.sensor.getMaximumRange()) {
					audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				} else {
					audioManager.setMode(AudioManager.MODE_NORMAL);
				}
			}
			
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		
		sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_UI);
	}
	
	public void disableProximityRouting(){
		if(proximityListener != null){
			sensorManager.unregisterListener(proximityListener);
			// Cleared so that a later enableProximityRouting registers a fresh listener instead of
			// returning early.
			proximityListener = null;
		}
		audioManager.setMode(AudioManager.MODE_NORMAL);
	}
}
