/*
 * Reports the device's location without signing, along with optional gender, marriage and age
 * values; a negative value leaves that field out.
 */
package com.solranor.im.actions;

public class LocationUpdateAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.SERVICE_LOCATION_UPDATE;
	}
	
	@Override
	public boolean isSignRequired() {
		return false;
	}
	
	public LocationUpdateAction setLocation(double latitude, double longitude){
		putDouble("latitude", latitude);
		putDouble("longitude", longitude);
		return this;
	}
	
	public LocationUpdateAction setGender(short gender) {
		if(gender>=0){
			// The short is widened to int before it is put; -1 is skipped and 0 is sent.
			putInt("gender", gender);
		}
		return this;
	}
	
	public LocationUpdateAction setMarriage(int marriage) {
		if(marriage>=0){
			putInt("marriage", marriage);
		}
		return this;
	}
	
	/**
	 * Each bound is checked separately, so setAgeRange(18, -1) sends fromAge only. A fromAge
	 * larger than toAge is passed on as it is.
	 */
	public LocationUpdateAction setAgeRange(int fromAge, int toAge) {
		if(fromAge>=0){
			putInt("fromAge", fromAge);
		}
		if(toAge>=0){
			putInt("toAge", toAge);
		}
		return this;
	}

}
