package com.solranor.im.map.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.maps.model.Marker;

/**
 * Turns the own-location marker of the older AMap picker to where the device points, from the rotation sensor,
 * while registered.
 */
public class LocationHelper implements SensorEventListener {
    private final SensorManager sensorManager;
    private final Sensor sensor;
    private Marker marker;

    public LocationHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    public void register() {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregister() {
        if (sensor != null) {
            sensorManager.unregisterListener(this, sensor);
        }
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (marker == null) {
            return;
        }
        float[] rotation = new float[9];
        float[] orientation = new float[3];
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        // The azimuth turns clockwise from north; the marker's rotation counts the other way.
        marker.setRotation(360 - (float) Math.toDegrees(orientation[0]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
