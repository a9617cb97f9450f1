package com.solranor.im.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The map of the custom-location form. No map renderer runs here, so the view keeps the picked
 * position itself: initMap() centres it on the device's last known fix, and while no fix is known
 * it asks the location service for one (only while the screen is resumed).
 */
public class BainuMapView extends FrameLayout implements LocationListener {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private LocationManager locationManager;
    private boolean located;
    private double latitude;
    private double longitude;

    public BainuMapView(Context context) {
        super(context);
    }

    public BainuMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BainuMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called once the location permission is granted.
     */
    public void initMap() {
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : PROVIDERS) {
            try {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                    return;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // provider missing or permission withdrawn: try the next one
            }
        }
        requestUpdates();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        located = true;
        removeUpdates();
    }

    public void onResume() {
        if (locationManager != null && !located) {
            requestUpdates();
        }
    }

    public void onPause() {
        removeUpdates();
    }

    public void onDestroy() {
        removeUpdates();
        locationManager = null;
    }

    private void requestUpdates() {
        for (String provider : PROVIDERS) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // provider missing or permission withdrawn
            }
        }
    }

    private void removeUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
}
