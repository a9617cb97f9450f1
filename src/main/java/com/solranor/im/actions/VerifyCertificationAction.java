package com.solranor.im.actions;

/**
 * 实名认证
 */
public class VerifyCertificationAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/account/certification/verify";
	}

	/**
	 * 设置验证信息
	 * 
	 * @param type
	 *            证件类型
	 * @param name
	 *            姓名
	 * @param code
	 *            具体的证件号码
	 */
	public VerifyCertificationAction setVerifyInfo(int type, String name, String code) {
		putInt("type", type);
		putString("name", name);
		putString("code", code);
		return this;
	}
}
