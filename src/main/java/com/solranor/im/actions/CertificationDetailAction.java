/*
 * Parameterless request for the account's certification status; only the endpoint path is defined.
 */
package com.solranor.im.actions;

/**
 * 获取认证状态
 */
public class CertificationDetailAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/account/certification/detail";
	}
}
