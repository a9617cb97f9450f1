/*
 * Removes one device by sending its device code, annotated non-null, as a string to the
 * device-removal path.
 */
package com.solranor.im.actions;

public class DeviceRemoveAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.SERVICE_DEVICE_REMOVE;
	}
	
	public DeviceRemoveAction setDeviceCode(@androidx.annotation.NonNull String deviceCode){
		putString("deviceCode", deviceCode);
		return this;
	}

}
