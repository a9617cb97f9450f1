/*
 * Parameterless open id request for recently used media accounts.
 */
package com.solranor.im.actions;

/**
 * 最近的公众号
 */
public class RecentMediaAccountsAction extends OpenIdAction {

	@Override
	public String getPath() {
		return "/service/client/recently_media_accounts";
	}

}
