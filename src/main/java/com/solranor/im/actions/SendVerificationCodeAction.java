/*
 * Asks the server to send a verification code to a mobile number, with code and type as int
 * parameters.
 */
package com.solranor.im.actions;

/**
 * 发送验证码
 */
public class SendVerificationCodeAction extends ApiRequest {
	/**
	 * Allowed values for setType, 1 through 5; setType itself accepts any int without checking it.
	 */
	public static final int CODE_TYPE_1 = 1;
	public static final int CODE_TYPE_2 = 2;
	public static final int CODE_TYPE_3 = 3;
	public static final int CODE_TYPE_4 = 4;
	public static final int CODE_TYPE_5 = 5;

	@Override
	public String getPath() {
		return "/account/auth/verification_code_send";
	}

	/**
	 * 验证码
	 * 
	 * @param code
	 *            验证码
	 */
	public SendVerificationCodeAction setCode(int code) {
		putInt("code", code);
		return this;
	}

	/**
	 * 手机号
	 * 
	 * @param mobile
	 *            手机号
	 */
	public SendVerificationCodeAction setMobile(String mobile) {
		putString("mobile", mobile);
		return this;
	}

	/**
	 * 验证码类型
	 * 
	 * @param type
	 *            验证码类型
	 */
	public SendVerificationCodeAction setType(int type) {
		putInt("type", type);
		return this;
	}

}
