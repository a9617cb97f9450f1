/*
 * Sends no parameters to the account-destroy info path; only the path is overridden.
 */
package com.solranor.im.actions;

public class AccountDestroyInfoAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.ACCOUNT_MINE_DESTROY_INFO;
	}

}
