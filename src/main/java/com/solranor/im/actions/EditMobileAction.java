/*
 * Rebinds the account's mobile number using two tokens, a password token and a second token.
 */
package com.solranor.im.actions;

/**
 * 改绑手机号码
 */
public class EditMobileAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/account/mine/edit_mobile";
	}

	/**
	 * 登录密码token
	 * 
	 * @param passwordToken
	 *            密码
	 */
	public EditMobileAction setPasswordToken(String passwordToken) {
		// The parameter key is snake_case password_token, unlike the camelCase keys elsewhere, so
		// keep it exact when renaming.
		putString("password_token", passwordToken);
		return this;
	}

	/**
	 * token
	 * 
	 * @param token
	 *            token
	 */
	public EditMobileAction setToken(String token) {
		putString("token", token);
		return this;
	}
}
