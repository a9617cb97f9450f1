/*
 * An OpenIdAction subclass that only sets the path to the external media-accounts path, with no
 * parameters.
 */
package com.solranor.im.actions;

public class ExternalMediaAccountsAction extends OpenIdAction {

	@Override
	public String getPath() {
		return ApiPaths.SERVICE_EXTERNAL_MEDIA_ACCOUNTS;
	}

}
