/*
 * Parameterless request that fetches the list of country codes used for authentication.
 */
package com.solranor.im.actions;

/**
 * 获取国家码
 */
public class CountryCodesAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/account/auth/country_codes";
	}
}
