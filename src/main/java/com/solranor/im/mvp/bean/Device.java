/*
 * Holds one device entry read from JSON and writes it back under the same keys, so encode produces
 * what the constructor accepts. Missing keys leave the fields null or false. parseList turns a
 * JSON array into a list of these entries.
 */
package com.solranor.im.mvp.bean;

import androidx.annotation.NonNull;

import com.solranor.im.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Device implements JsonEncodable {

    private String deviceCode, deviceName, system;
    private boolean defaultDevice;

    /**
     * Each key is read only if it is present. A JSONException is logged and ends reading, so
     * fields after the failing key keep their defaults.
     */
    public Device(@NonNull JSONObject json) {
        try {
            if (json.has("deviceCode")) deviceCode = json.getString("deviceCode");
            if (json.has("deviceName")) deviceName = json.getString("deviceName");
            if (json.has("system")) system = json.getString("system");
            if (json.has("default")) defaultDevice = json.getBoolean("default");
        } catch (JSONException e) {
            Logger.getInstance().error(e.getMessage(), e);
        }
    }

    /**
     * Returns the deviceCode.
     *
     * @return {String} deviceCode
     */
    public String getDeviceCode() {return deviceCode;}

    /**
     * Returns the deviceName.
     *
     * @return {String} deviceName
     */
    public String getDeviceName() {return deviceName;}

    /**
     * Returns the system.
     *
     * @return {String} system
     */
    public String getSystem() {return system;}

    public boolean isDefaultDevice() {return defaultDevice;}

    @Override
    public JSONObject encode() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("deviceCode", deviceCode);
        json.put("deviceName", deviceName);
        json.put("system", system);
        // The "default" key carries defaultDevice. In org.json, putting a null value removes the
        // key, so null string fields are absent from the output.
        json.put("default", defaultDevice);
        return json;
    }

    public static List<Device> parseList(@NonNull JSONArray array) {
        List<Device> deviceList = new ArrayList<>();
        try {
            // An element that is not an object throws; the exception is logged, the loop stops,
            // and only the devices parsed before it are returned.
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                if (json != null) deviceList.add(new Device(json));
            }
        } catch (JSONException e) {
            Logger.getInstance().error(e.getMessage(), e);
        }
        return deviceList;
    }
}
