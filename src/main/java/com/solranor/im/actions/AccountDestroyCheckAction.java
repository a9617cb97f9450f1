/*
 * Sends no parameters to the account-destroy check path; only the path is overridden.
 */
package com.solranor.im.actions;

public class AccountDestroyCheckAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.ACCOUNT_MINE_DESTROY_CHECK;
	}

}
