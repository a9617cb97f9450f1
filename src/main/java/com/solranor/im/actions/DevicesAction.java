/*
 * Sends no parameters to the device-list path; ApiRequest defaults cover everything else.
 */
package com.solranor.im.actions;

public class DevicesAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.SERVICE_DEVICE_DEVICES;
	}

}
