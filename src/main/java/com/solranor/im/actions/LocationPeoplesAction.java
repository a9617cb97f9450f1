/*
 * Builds a nearby-people query from a location, a page number and optional gender, age and
 * marriage filters. The constructor fixes type 0. Each filter setter treats a negative argument as
 * "no filter" and puts nothing, so callers can pass -1 for values they leave unset.
 */
package com.solranor.im.actions;

public class LocationPeoplesAction extends ApiRequest {

	public LocationPeoplesAction(){
		// A subclass changes the type by putting it again in its own constructor, which runs after
		// this one.
		putInt("type", 0);
	}
	
	@Override
	public String getPath() {
		return ApiPaths.SERVICE_LOCATION_PEOPLES;
	}
	
	public LocationPeoplesAction setPage(int page){
		putInt("page", page);
		return this;
	}
	
	public LocationPeoplesAction setLocation(double latitude, double longitude){
		// Latitude and longitude are put as doubles with no range check, so out-of-range values
		// are sent as given.
		putDouble("latitude", latitude);
		putDouble("longitude", longitude);
		return this;
	}
	
	public LocationPeoplesAction setGender(int gender){
		// For example, setGender(-1) leaves gender out entirely, while setGender(0) sends 0.
		if(gender < 0){
			return this;
		}
		putInt("gender", gender);
		return this;
	}
	
	public LocationPeoplesAction setFromAge(int age){
		if(age < 0){
			return this;
		}
		putInt("fromAge", age);
		return this;
	}
	
	public LocationPeoplesAction setToAge(int age){
		if(age < 0){
			return this;
		}
		putInt("toAge", age);
		return this;
	}
	
	public LocationPeoplesAction setMarriage(int marriage){
		if(marriage < 0){
			return this;
		}
		putInt("marriage", marriage);
		return this;
	}

}
