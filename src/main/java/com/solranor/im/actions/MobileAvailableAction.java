/*
 * Checks a mobile number's availability by sending an integer code and the mobile string as
 * separate parameters.
 */
package com.solranor.im.actions;

public class MobileAvailableAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.ACCOUNT_MINE_MOBILE_AVAILABLE;
	}
	
	public MobileAvailableAction setCode(int code){
		putInt("code", code);
		return this;
	}
	
	public MobileAvailableAction setMobile(String mobile){
		putString("mobile", mobile);
		return this;
	}

}
