/*
 * Parameterless request that submits the account's certification.
 */
package com.solranor.im.actions;

/**
 * 提交认证
 */
public class SubmitCertificationAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/account/certification/submit";
	}
}
